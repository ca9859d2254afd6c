package linkd;

import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;

/**
 * A request callback that takes the response undecoded (the IPC server hands the bytes on to the
 * process that sent the request).
 */
public abstract class ResponseCallback<E extends SeqUriMessage> extends RequestCallback<E> {
    protected ResponseCallback() {
        super();
    }

    /** tag is getResponseTag(): the response class name. */
    public abstract void onRawResponse(ByteBuffer data, boolean hasHeader, int resUri, int seq, String tag);

    public String getResponseTag() {
        return getResClzName();
    }
}
