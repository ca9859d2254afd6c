package app.linkd3;

import app.net.packet.SeqUriMessage;

import linkd.LinkdConnectionListener;
import linkd.ProtoCallback;
import linkd.RequestCallback;

/**
 * EvneRelLbsLinkd implements this in process and LbsLinkdIpc over IPC. LbsLinkdFactory picks one by
 * process type.
 */
public interface LbsLinkd {

    <E extends SeqUriMessage> void post(SeqUriMessage packet, RequestCallback<E> callback);

    <E extends SeqUriMessage> void request(SeqUriMessage packet, RequestCallback<E> response);

    <E extends SeqUriMessage> void subscribePush(int uri, ProtoCallback<E> pushCallback);

    <E extends SeqUriMessage> void unsubscribePush(int uri, ProtoCallback<E> callback);

    void addPushListener(LinkdConnectionListener callback);

    void removePushListener(LinkdConnectionListener callback);

    int getConnectionState();

    void reconnect();

    void disconnect();

    void setConnectionListener(ConnectionListener listener);

    interface ConnectionListener {}
}
