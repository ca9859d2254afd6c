/*
 * Common base for downstream messages that adds a sequence-style msgId to the push type, type and
 * sub-type kept by PushMessageBase. parseV1 turns a raw v1 payload string into a MessageV1, and
 * subclasses supply getMsgId, which toString prints under the label mTimeStamp.
 */
package app.push.downstream;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import app.push.PushPayload;
import app.push.PushSdk2;

public abstract class BaseMessage extends PushMessageBase {

    public final long msgId;

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static BaseMessage parseV1(int pushType, @NonNull String payload, @Nullable Bundle extra) {

        PushPayload pushPayload = PushPayload.parse(payload);
        // When the payload cannot be parsed, the push type and raw content are logged and the
        // caller gets null instead of a message.
        if (pushPayload == null) {
            PushSdk2.logError("bigo-push", "v1 parse error. pushType=" + pushType + ", content=" + payload);
            return null;
        }

        // Type is fixed at 0, the sub-type is the parsed payload's pushId, and msgId is its
        // sequence id.
        return new MessageV1(pushType,  /* pushType */
                0,         /* type */
                pushPayload.pushId, /* subType */
                pushPayload.getSeqId(), /* msgId */
                payload,            /* payload */
                extra);             /* extra */
    }

    /**
     * @param subType  {@link PushPayload#pushId} or signaling {@link app.push.message.SignMessage#type}
     * @param msgId    {@link PushPayload#getSeqId()} or signaling {@link app.push.message.SignMessage#msgId}
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public BaseMessage(int pushType,
                       int type,
                       int subType,
                       long msgId) {
        super(pushType, type, subType);
        this.msgId = msgId;
    }

    public long getMsgId2() {
        return msgId;
    }

    @Override
    public String toString() {
        return "mTimeStamp=" + getMsgId() + ", " +
                "mPushType=" + getPushType() + ", " +
                "mType=" + getType() + ", " +
                "mSubType=" + getSubType() + ", " +
                "mMsgId=" + msgId + ", ";
    }
}
