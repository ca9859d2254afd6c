package linkd;

import app.net.packet.SeqUriMessage;

/**
 * A client of the linkd connection: sends requests, takes pushes by uri and reports the
 * connection state. The in-process link (EvneRelRequestManager), the IPC client (IpcHelper) and
 * the client TitanSdk creates (LbsLinkd) implement it. The default methods are the other names
 * callers use for the same operations.
 */
public interface LinkdClient {
    <E extends SeqUriMessage> void send(SeqUriMessage request, RequestCallback<E> callback);

    <E extends SeqUriMessage> void addPushHandler(int uri, ProtoCallback<E> callback);

    <E extends SeqUriMessage> void removePushHandler(int uri, ProtoCallback<E> callback);

    void addStateListener(LinkdConnectionListener listener);

    void removeStateListener(LinkdConnectionListener listener);

    /** 0 disconnected, 1 connected. */
    int getLinkdState();

    default <E extends SeqUriMessage> void sendRequest(SeqUriMessage request, RequestCallback<E> callback) {
        send(request, callback);
    }

    default <E extends SeqUriMessage> void registerPush(int uri, ProtoCallback<E> callback) {
        addPushHandler(uri, callback);
    }

    default <E extends SeqUriMessage> void registerPushHandler(int uri, ProtoCallback<E> callback) {
        addPushHandler(uri, callback);
    }

    default <E extends SeqUriMessage> void regPushHandler(int uri, ProtoCallback<E> callback) {
        addPushHandler(uri, callback);
    }

    default <E extends SeqUriMessage> void registerHandler(int uri, ProtoCallback<E> callback) {
        addPushHandler(uri, callback);
    }

    default <E extends SeqUriMessage> void registerCallback(int uri, ProtoCallback<E> callback) {
        addPushHandler(uri, callback);
    }

    default <E extends SeqUriMessage> void unregisterPush(int uri, ProtoCallback<E> callback) {
        removePushHandler(uri, callback);
    }

    default <E extends SeqUriMessage> void unregPushHandler(int uri, ProtoCallback<E> callback) {
        removePushHandler(uri, callback);
    }

    default <E extends SeqUriMessage> void unregisterHandler(int uri, ProtoCallback<E> callback) {
        removePushHandler(uri, callback);
    }

    default void addListener(LinkdConnectionListener listener) {
        addStateListener(listener);
    }

    default void addConnectionListener(LinkdConnectionListener listener) {
        addStateListener(listener);
    }

    default void registerListener(LinkdConnectionListener listener) {
        addStateListener(listener);
    }

    /** The listener hears 1 once the link is logged in. */
    default void addLoginStateListener(LinkdConnectionListener listener) {
        addStateListener(listener);
    }

    default void unregisterLinkdConnectionListener(LinkdConnectionListener listener) {
        removeStateListener(listener);
    }

    default int getState() {
        return getLinkdState();
    }

    default int state() {
        return getLinkdState();
    }

    default int getStatus() {
        return getLinkdState();
    }

    default int getConnectState() {
        return getLinkdState();
    }

    default int getConnectionState() {
        return getLinkdState();
    }
}
