/*
 * Routes linkd and LBS requests, push handlers, connection listeners and connection control either
 * to an in-process ProtoSource or across IPC through an IpcClient. Each method prefers
 * sProtoSource when it is set and falls back to sIpcClient. If neither is set, it logs a warning,
 * except that push handler calls fall back to the IpcClient singleton. Both targets are static and
 * are set independently through setProtoSource and setIpcClient.
 */
package ipc2;

import linkd.LinkdClient;
import linkd.LinkdConnectionListener;
import linkd.ProtoCallback;
import linkd.ProtoSource;
import linkd.RequestCallback;

import app.log.LogFacade;
import app.net.packet.SeqUriMessage;

import evnerel.EvneRelRequestManager;

import sg.bigo.evnerel.api.SendParamsWrapper;
import sg.bigo.evnerel.ipc.entity.IPCAddLinkdListenerEntity;
import sg.bigo.evnerel.ipc.entity.IPCRegPushEntity;
import sg.bigo.evnerel.ipc.entity.IPCRemoveLinkdListenerEntity;
import sg.bigo.evnerel.ipc.entity.IPCRequestEntity;
import sg.bigo.evnerel.ipc.entity.IPCUnRegPushEntity;

/**
 *  全局单例
 */

public class IpcHelper implements LinkdClient {
    public static volatile IpcHelper sInstance = null;

    /**
     * When this is set, every call goes straight to it. The two request methods cast it, so it
     * must then be an EvneRelRequestManager.
     */
    public static ProtoSource sProtoSource;

    /**
     * The IPC route, used only while sProtoSource is null. It is set separately and need not be
     * the IpcClient singleton.
     */
    public static IpcClient sIpcClient;

    public static IpcHelper getInstance() {
        if (sInstance == null) {
            synchronized (IpcHelper.class) {
                if (sInstance == null) {
                    sInstance = new IpcHelper();
                }
            }
        }

        return sInstance;
    }

    public static void setProtoSource(ProtoSource protoSource) {
        sProtoSource = protoSource;
    }

    public ProtoSource getProtoSource() {
        return sProtoSource;
    }

    public static void setIpcClient(IpcClient ipcClient) {
        sIpcClient = ipcClient;
    }

    public <E extends SeqUriMessage> void sendLbsRequest(SeqUriMessage protocol, RequestCallback<E> callback) {
        if (sProtoSource != null) {
            ((EvneRelRequestManager) sProtoSource).sendLbsRequest(protocol, callback);
        } else {
            String resClzName = null;
            if (callback != null) {
                resClzName = callback.getResClzName();
            }
            boolean multiRes = false;

            if (sIpcClient != null) {
                // The entity is built with multiRes false and type code 2 for this LBS path, where
                // the linkd path passes 1. It also carries the callback's response class name, or
                // null, and no send parameters.
                sIpcClient.sendRequest(new IPCRequestEntity(protocol, multiRes, 2, resClzName, null), callback);
            } else {
                LogFacade.warn( "EvneRelIpcHelper", "sendLbsYY with empty sProtoSource and empty sIpcClient, req: " + protocol);
            }
        }
    }

    @Override
    public <E extends SeqUriMessage> void send(SeqUriMessage protocol, RequestCallback<E> callback) {
        // Sends on the linkd path with no extra send parameters.
        sendLinkdRequest(protocol, callback, null);
    }

    public <E extends SeqUriMessage> void sendLinkdRequest(SeqUriMessage protocol, RequestCallback<E> callback, SendParamsWrapper sendParamsWrapper) {
        if (sProtoSource != null) {
            ((EvneRelRequestManager) sProtoSource).sendLinkdRequest(protocol, callback, sendParamsWrapper);
        } else {
            String resClzName = null;
            if (callback != null) {
                resClzName = callback.getResClzName();
            }
            boolean multiRes = false;

            if (sIpcClient != null) {
                // Unlike the LBS path, this forwards sendParamsWrapper into the entity. With a
                // null callback, IpcClient stores nothing, so any response is dropped.
                sIpcClient.sendRequest(new IPCRequestEntity(protocol, multiRes, 1, resClzName, sendParamsWrapper), callback);
            } else {
                LogFacade.warn( "EvneRelIpcHelper", "sendLinkdYY with empty sProtoSource and empty sIpcClient, req: " + protocol);
            }
        }
    }

    @Override
    public <E extends SeqUriMessage> void addPushHandler(int resUri, ProtoCallback<E> callback) {
        if (sProtoSource != null) {
            sProtoSource.addPushHandler(resUri, callback);
        } else {
            if (sIpcClient != null) {
                // On this path resUri is not sent. The handler is identified by its response class
                // name and hashCode, so removePushHandler must be given the same object.
                sIpcClient.regPush(new IPCRegPushEntity(callback.getResClzName(), callback.hashCode()), callback);
            } else {
                // Without sIpcClient, the singleton still stores the callback, and initServer or
                // initWithAddress registers it with the service later.
                IpcClient.getInstance().regPush(new IPCRegPushEntity(callback.getResClzName(), callback.hashCode()), callback);
            }
        }
    }

    @Override
    public <E extends SeqUriMessage> void removePushHandler(int uri, ProtoCallback<E> callBack) {
        if (sProtoSource != null) {
            sProtoSource.removePushHandler(uri, callBack);
        } else {
            if (sIpcClient != null) {
                // The uri is ignored on this path. Only callBack.hashCode() selects the
                // registration to drop.
                sIpcClient.unRegPush(new IPCUnRegPushEntity(callBack.hashCode()));
            } else {
                IpcClient.getInstance().unRegPush(new IPCUnRegPushEntity(callBack.hashCode()));
            }
        }
    }

    @Override
    public void addStateListener(LinkdConnectionListener listenerWrapper) {
        if (sProtoSource != null) {
            sProtoSource.addStateListener(listenerWrapper);
        } else {
            if (sIpcClient != null) {
                // The listener's hashCode serves both as its key in IpcClient and as the
                // callbackCode that state change events are matched against.
                sIpcClient.addStateListener(new IPCAddLinkdListenerEntity(listenerWrapper.hashCode()), listenerWrapper);
            } else {
                // Push handlers fall back to the singleton, but this path does not, so the
                // listener is not stored anywhere.
                LogFacade.warn( "EvneRelIpcHelper", "addStateListener with empty sProtoSource and empty sIpcClient");
            }
        }
    }

    @Override
    public void removeStateListener(LinkdConnectionListener listenerWrapper) {
        if (sProtoSource != null) {
            sProtoSource.removeStateListener(listenerWrapper);
        } else {
            if (sIpcClient != null) {
                sIpcClient.removeStateListener(new IPCRemoveLinkdListenerEntity(listenerWrapper.hashCode()));
            } else {
                LogFacade.warn( "EvneRelIpcHelper", "removeStateListener with empty sProtoSource and empty sIpcClient");
            }
        }
    }

    @Override
    public int getLinkdState() {
        if (sProtoSource != null) {
            return sProtoSource.getLinkdState();
        } else {
            if (sIpcClient != null) {
                return sIpcClient.getLinkdState();
            } else {
                LogFacade.warn( "EvneRelIpcHelper", "getLinkdState with empty sProtoSource and empty sIpcClient");
                // Returned when neither route is available.
                return 0;
            }
        }
    }

    public void startAndKeepConnected() {
        if (sProtoSource != null) {
            sProtoSource.startAndKeepConnected();
        } else {
            if (sIpcClient != null) {
                sIpcClient.startAndKeepConnected();
            } else {
                LogFacade.warn( "EvneRelIpcHelper", "startAndKeepConnected with empty sProtoSource and empty sIpcClient");
            }
        }
    }

    public void disconnect() {
        if (sProtoSource != null) {
            sProtoSource.disconnect();
        } else {
            if (sIpcClient != null) {
                sIpcClient.disconnect();
            } else {
                LogFacade.warn( "EvneRelIpcHelper", "disconnect with empty sProtoSource and empty sIpcClient");
            }
        }
    }
}
