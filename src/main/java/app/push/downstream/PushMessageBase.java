/*
 * Holds the push type, type and sub type shared by every downstream message kind, and leaves
 * getMsgId to subclasses. dispatch picks the callback method from the message's runtime class and
 * passes the sender key through. It then logs both keys.
 */
package app.push.downstream;

import androidx.annotation.NonNull;

import app.push.PushSdk2;

/**
 * Base of the messages delivered to a {@link PushCallback}.
 */
public abstract class PushMessageBase {

    public final int pushType;

    public final int type;
    public final int subType;

    public PushMessageBase(int pushType, int type, int subType) {
        this.pushType = pushType;
        this.type = type;
        this.subType = subType;
    }

    public int getPushType() {
        return pushType;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public abstract long getMsgId();

    /**
     * A message of any other subclass reaches no callback but is still logged. Any Throwable from
     * the callback is caught and logged here, so a failing callback does not propagate to the
     * caller of dispatch.
     */
    public static void dispatch(@NonNull PushCallback callback, @NonNull CallbackKey senderKey,
                                @NonNull CallbackKey receiverKey, PushMessageBase msg,
                                boolean fromUiProcess, boolean fromLocalProcess) {
        try {
            if (msg instanceof DownstreamMessage) {
                callback.onPush(fromUiProcess, fromLocalProcess, senderKey, (DownstreamMessage) msg);
            } else if (msg instanceof MessageCollection) {
                callback.onPull(fromUiProcess, fromLocalProcess, senderKey, (MessageCollection) msg);
            } else if (msg instanceof FinishMessage) {
                callback.onFinish(fromUiProcess, fromLocalProcess, senderKey, (FinishMessage) msg);
            }

            // receiverKey is used only in this log line; the callback itself only sees senderKey.
            PushSdk2.logDebug("bigo-push",
                    "[receive] >> key=" + senderKey +
                            ", callback key=" + receiverKey +
                            ", msg=" + msg);
        } catch (Throwable t) {
            PushSdk2.logError("bigo-push", "catch exception in callback." + t);
        }
    }
}
