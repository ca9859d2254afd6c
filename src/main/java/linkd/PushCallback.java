package linkd;

import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;

/**
 * A push callback that takes the pushed message undecoded (the IPC server hands the bytes on to
 * the process that registered the push).
 */
public abstract class PushCallback<E extends SeqUriMessage> extends PushCallbackBase<E> {
    protected PushCallback() {
        super();
    }

    /** tag is getPushTag(): the pushed message's class name. */
    public abstract void onRawPush(ByteBuffer data, int resUri, int seq, String tag);

    public String getPushTag() {
        return getResClzName();
    }
}
