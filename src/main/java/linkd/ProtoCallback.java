package linkd;

import app.net.packet.SeqUriMessage;

/**
 * A callback that can also take the pushes of its message's uri (addPushHandler, registerPush,
 * regPushHandler): createPush builds the message, onPush receives it. Used as a request callback
 * it behaves as RequestCallback.
 */
public abstract class ProtoCallback<E extends SeqUriMessage> extends RequestCallback<E> {
    protected ProtoCallback() {
        super();
    }

    protected ProtoCallback(Class<? extends E> messageClass) {
        super(messageClass);
    }

    public E createPush() {
        return createResponse();
    }

    /** A push comes to onResponse unless the subclass takes it here. */
    public void onPush(E push) {
        onResponse(push);
    }
}
