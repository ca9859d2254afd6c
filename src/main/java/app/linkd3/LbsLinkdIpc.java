/*
 * Proxies the link client from another process. Construction binds the EvneRel service through
 * IpcConnectionManager. After that, each method except setConnectionListener looks up
 * IpcHelper.getInstance() at call time and passes the call on. Nothing is cached here; state
 * queries return whatever IpcHelper reports.
 */
package app.linkd3;

import android.content.Context;

import ipc2.IpcHelper;

import linkd.LinkdConnectionListener;
import linkd.ProtoCallback;
import linkd.RequestCallback;

import app.net.packet.SeqUriMessage;

import sg.bigo.evnerel.ipc.IpcConnectionManager;

/**
 * Forwards each LbsLinkd call to the IpcHelper instance instead of running EvneRel here.
 * LbsLinkdFactory uses it for processType 2.
 */
public class LbsLinkdIpc implements LbsLinkd {

    /**
     * The EvneRel service is bound once, at construction.
     */
    public LbsLinkdIpc(Context context) {
        IpcConnectionManager.bindEvnerelService(context);
    }

    @Override
    public <E extends SeqUriMessage> void post(SeqUriMessage packet, RequestCallback<E> callback) {
        // As in EvneRelLbsLinkd, post uses sendLbsRequest and send goes over linkd.
        IpcHelper.getInstance().sendLbsRequest(packet, callback);
    }

    @Override
    public <E extends SeqUriMessage> void send(SeqUriMessage packet, RequestCallback<E> callback) {
        IpcHelper.getInstance().send(packet, callback);
    }

    @Override
    public <E extends SeqUriMessage> void addPushHandler(int uri, ProtoCallback<E> pushCallback) {
        IpcHelper.getInstance().addPushHandler(uri, pushCallback);
    }

    @Override
    public <E extends SeqUriMessage> void removePushHandler(int uri, ProtoCallback<E> callback) {
        IpcHelper.getInstance().removePushHandler(uri, callback);
    }

    @Override
    public void addStateListener(LinkdConnectionListener callback) {
        IpcHelper.getInstance().addStateListener(callback);
    }

    @Override
    public void removeStateListener(LinkdConnectionListener callback) {
        IpcHelper.getInstance().removeStateListener(callback);
    }

    @Override
    public int getLinkdState() {
        // Read from IpcHelper on each call rather than from a local copy.
        return IpcHelper.getInstance().getLinkdState();
    }

    @Override
    public void reconnect() {
        // Maps reconnect to startAndKeepConnected, the same call the in-process version makes.
        IpcHelper.getInstance().startAndKeepConnected();
    }

    @Override
    public void disconnect() {
        IpcHelper.getInstance().disconnect();
    }

    @Override
    public void setConnectionListener(LinkdCallback listener) {

    }
}
