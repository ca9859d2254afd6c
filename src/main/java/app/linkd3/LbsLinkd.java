package app.linkd3;

import app.net.packet.SeqUriMessage;

import linkd.LinkdClient;
import linkd.RequestCallback;

/**
 * The link client TitanSdk creates. EvneRelLbsLinkd implements it in process and LbsLinkdIpc over
 * IPC; LbsLinkdFactory picks one by process type. Requests, pushes and state listeners are those
 * of LinkdClient; post sends to the LBS servers, which answer before login.
 */
public interface LbsLinkd extends LinkdClient {

    <E extends SeqUriMessage> void post(SeqUriMessage packet, RequestCallback<E> callback);

    void reconnect();

    void disconnect();

    void setConnectionListener(LinkdCallback listener);

    /** The linkd login events: address request failed, login failed, kicked, cookie checked. */
    interface LinkdCallback {
        void onLinkdAddrRequestFail(int resCode);

        void onLinkdLoginFail(int resCode);

        void onGlobalKick(int reason);

        void onCheckCookie(int resCode, byte[] newCookie);
    }
}
