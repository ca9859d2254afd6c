/*
 * Client-side hub for talking to a connection service over IPC. It sends requests, registers push
 * callbacks and link state listeners, and dispatches the responses, pushes and state changes that
 * come back. The three maps tie each incoming entity to its Java callback through an integer code.
 * initServer or initWithAddress must pick a transport before requests can go out. Push callbacks
 * registered before that point are only stored, and restorePushCallbacks sends them once a
 * transport exists. reset fails every pending request and forgets all registrations.
 */
package ipc2;

import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import aidl.IpcClientHandler;
import app.log.LogFacade;
import app.log.LogFacadeLite;
import app.net.packet.SeqUriMessage;
import app.ipc.bridge.IpcClientBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import linkd.LinkdConnectionListener;
import linkd.ProtoCallback;
import linkd.RequestCallback;

import sg.bigo.evnerel.ipc.IpcServerHandler;
import sg.bigo.evnerel.ipc.IEvnerelIpcServer;
import sg.bigo.evnerel.ipc.entity.IPCAddLinkdListenerEntity;
import sg.bigo.evnerel.ipc.entity.IPCLinkdStateEntity;
import sg.bigo.evnerel.ipc.entity.IPCPushEntity;
import sg.bigo.evnerel.ipc.entity.IPCRegPushEntity;
import sg.bigo.evnerel.ipc.entity.IPCRemoveLinkdListenerEntity;
import sg.bigo.evnerel.ipc.entity.IPCRequestEntity;
import sg.bigo.evnerel.ipc.entity.IPCResponseEntity;
import sg.bigo.evnerel.ipc.entity.IPCUnRegPushEntity;

/**
 *  全局单例
 */

public class IpcClient implements IpcBridgeHandler {
    private final static String TAG = "IPCClient";
    public static volatile IpcClient sInstance = null;

    public static int SLOW_COST_MS = 100;

    /**
     * This is the transport for requests, push registration and link listeners. It is null until
     * initServer or initWithAddress runs. regPush, unRegPush and the listener methods check for
     * that case, and sendRequest does not.
     */
    public static IpcService sIpcService;

    /**
     * This is the source of sequence ids and the connection controls. Every call through it falls
     * back to logging when it is null or throws RemoteException.
     */
    public static IEvnerelIpcServer sProtoXIPCBridge;

    /**
     * Pending request callbacks, keyed by the request entity's callbackCode. An entry lasts until
     * a non-multiRes result, an error response, a failed send or reset.
     */
    public Map<Integer, RequestCallbackWrapper> requestCallbacks = new ConcurrentHashMap<>();
    /**
     * Push callbacks, keyed by callback.hashCode(), which is the same value IpcHelper puts into
     * the entity's callbackCode. Two callbacks with equal hash codes therefore share one slot.
     */
    public Map<Integer, ProtoCallback> pushCallbacks = new ConcurrentHashMap<>();

    /**
     * Link state listeners, keyed by listener hashCode and matched against the callbackCode of
     * incoming state entities.
     */
    public Map<Integer, LinkdConnectionListener> linkdListeners = new ConcurrentHashMap<>();

    /**
     * Both init methods set sIpcService before calling restorePushCallbacks, because that method
     * uses it without a null check. Calling either method again swaps the transport and re-sends
     * every stored push registration.
     */
    public static void initServer(IpcServerHandler serverAidlHandler, IEvnerelIpcServer protoXIPCBridge) {
        sIpcService = new IpcClientHandler(IpcClient.getInstance(), serverAidlHandler);
        sProtoXIPCBridge = protoXIPCBridge;

        IpcClient.getInstance().restorePushCallbacks();
    }

    public static void initWithAddress(String serverAddres, IEvnerelIpcServer protoXIPCBridge) {
        sIpcService = new IpcClientBridge(IpcClient.getInstance(), serverAddres);
        sProtoXIPCBridge = protoXIPCBridge;

        IpcClient.getInstance().restorePushCallbacks();
    }

    /**
     * Double-checked locking. sInstance is volatile, so a thread that skips the lock still sees a
     * fully built instance.
     */
    public static IpcClient getInstance() {
        if (sInstance == null) {
            synchronized (IpcClient.class) {
                if (sInstance == null) {
                    sInstance = new IpcClient();
                }
            }
        }

        return sInstance;
    }

    /**
     * When multiRes is true, the callback stays registered after a result arrives, so later
     * responses with the same callbackCode still reach it.
     */
    public class RequestCallbackWrapper {
        public RequestCallback callback;
        public boolean multiRes;

        public RequestCallbackWrapper(RequestCallback callback, boolean multiRes, int reqSeq) {
            this.callback = callback;
            this.multiRes = multiRes;
        }
    }

    /**
     * Returns 0 when the bridge is missing or the remote call fails. sendRequest then writes that
     * 0 into the protocol as its seq.
     */
    public int getNextSeqId() {
        try {
            if (sProtoXIPCBridge != null) {
                return sProtoXIPCBridge.getNextSeqId();
            }
            LogFacadeLite.error(TAG, "getNextSeqId but has null sProtoXIPCBridge");
        } catch (RemoteException e) {
            LogFacade.errorWithThrowable(TAG, "getNextSeqId got remote exception", e);
        }
        return 0;
    }

    public <E extends SeqUriMessage> boolean sendRequest(IPCRequestEntity requestEntity, RequestCallback<E> callback) {
        int seq = requestEntity.getIProtocol().seq();
        // A seq of 0 means the caller set none, so one is fetched from the bridge. A non-zero seq
        // set by the caller is kept.
        if (seq == 0) {
            seq = getNextSeqId();
            requestEntity.getIProtocol().setSeq(seq);
        }

        // The callback is stored before the send, so a response that arrives before sendRequest
        // returns still finds it. A failed send drops it again. A second request with the same
        // callbackCode replaces the earlier callback.
        if (callback != null) {
            requestCallbacks.put(requestEntity.getCallbackCode(), new RequestCallbackWrapper(callback, requestEntity.multiRes, seq));
        }
        boolean isSuc = sIpcService.sendRequest(requestEntity);
        if (!isSuc) {
            requestCallbacks.remove(requestEntity.getCallbackCode());
        }
        return isSuc;
    }

    public void handleResponse(IPCResponseEntity responseEntity) {
        if (responseEntity == null) {
            LogFacade.error(TAG, "handleResponse got null responseEntity");
            return;
        }

        RequestCallbackWrapper callbackWrapper = requestCallbacks.get(responseEntity.callbackCode);
        if (callbackWrapper != null) {
            // timing marks are exchanged through the callback's extras, keyed by short ids
            long nowMs = SystemClock.elapsedRealtime();
            // Mark 7 is stamped with the arrival time. Mark 9 becomes now minus mark 6, and mark 8
            // becomes mark 5 minus mark 4. For example, mark 6 of "1000" with now at 1040 gives
            // mark 9 = "40". The response's extra map is installed first so that marks set on the
            // other side can be read.
            callbackWrapper.callback.setExtraMap(responseEntity.mExtraMap);
            callbackWrapper.callback.setExtra((short) 7, String.valueOf(nowMs));
            String ipcResInMsStr = callbackWrapper.callback.getExtra((short) 6);
            if (!TextUtils.isEmpty(ipcResInMsStr)) {
                try {
                    long ipcResInMs = Long.valueOf(ipcResInMsStr);
                    callbackWrapper.callback.putExtra((short) 9, String.valueOf(nowMs - ipcResInMs));
                } catch (Exception e) {
                    LogFacade.error(TAG, "ipcResInMsStr invalid " + ipcResInMsStr);
                }
            }
            String ipcReqInMsStr = callbackWrapper.callback.getExtra((short) 4);
            String ipcReqOutMsStr = callbackWrapper.callback.getExtra((short) 5);
            if (!TextUtils.isEmpty(ipcReqInMsStr) && !TextUtils.isEmpty(ipcReqOutMsStr)) {
                try {
                    long ipcReqInMs = Long.valueOf(ipcReqInMsStr);
                    long ipcReqOutMs = Long.valueOf(ipcReqOutMsStr);
                    callbackWrapper.callback.setExtra((short) 8, String.valueOf(ipcReqOutMs - ipcReqInMs));
                } catch (Exception e) {
                    LogFacade.error(TAG, "ipcReqInMsStr invalid " + ipcReqInMsStr);
                }
            }
            // resType 1 carries a result and resType 5 an error. Any other value delivers nothing
            // and leaves the callback registered.
            if (responseEntity.resType == 1) {
                SeqUriMessage res = responseEntity.getIProtocol();
                if (res == null) {
                    // The message may arrive only as raw data, which raw2iProtocol decodes with
                    // the callback's help. If that still yields null, the error is logged, but a
                    // non-multiRes entry is still removed below.
                    responseEntity.raw2iProtocol(callbackWrapper.callback);
                    res = responseEntity.getIProtocol();
                }
                if (res != null) {
                    LogFacade.debug(TAG, "handleResponse " + res.uri() + " " + res.getClass().getSimpleName()
                            + " with extra " + callbackWrapper.callback.getExtras().toString());

                    long startMillies = SystemClock.elapsedRealtime();
                    callbackWrapper.callback.onResponse(res);
                    long timeCost = SystemClock.elapsedRealtime() - startMillies;
                    // A callback slower than 100 ms is only logged. onResponse runs on the thread
                    // that called handleResponse, so a slow handler holds up that thread.
                    if (timeCost > 100) {
                        LogFacade.warn(TAG, "handleResponse cost too much time " + timeCost + ", " + callbackWrapper.callback.getResClzName());
                    }
                } else {
                    LogFacade.error(TAG, "handleResponse unsupported IPCResponseEntity null iprotocol and rawData is null? " + (responseEntity.getRawData() == null));
                }

                if (callbackWrapper.multiRes == false) {
                    requestCallbacks.remove(responseEntity.callbackCode);
                }
            } else if (responseEntity.resType == 5) {
                // An error always ends the request, even when multiRes is set.
                callbackWrapper.callback.onError(responseEntity.errCode);

                requestCallbacks.remove(responseEntity.callbackCode);
            }
        }
    }

    public void handlePush(IPCPushEntity pushEntity) {
        if (pushEntity == null) {
            LogFacade.error(TAG, "handlePush got null pushEntity");
            return;
        }

        // Push entries are never removed on delivery. A push with an unknown callbackCode is
        // dropped without logging.
        ProtoCallback callback = pushCallbacks.get(pushEntity.callbackCode);
        if (callback != null) {
            SeqUriMessage res = pushEntity.getIProtocol();
            if (res == null) {
                pushEntity.raw2iProtocol(callback);
                res = pushEntity.getIProtocol();
            }
            if (res != null) {
                long startMillies = SystemClock.elapsedRealtime();
                callback.onPush(res);
                long timeCost = SystemClock.elapsedRealtime() - startMillies;
                if (timeCost > 100) {
                    LogFacade.warn(TAG, "handleResponse cost too much time " + timeCost + ", " + callback.getResClzName());
                }
            } else {
                LogFacade.error(TAG, "handlePush unsupported IPCPushEntity null iprotocol and rawData is null? " + (pushEntity.getRawData() == null));
            }
        }
    }

    public void handleStateChange(IPCLinkdStateEntity entity) {
        if (entity == null) {
            LogFacade.error(TAG, "handleStateChange got null pushEntity");
            return;
        }

        // State changes with an unknown callbackCode are ignored.
        LinkdConnectionListener listenerWrapper = this.linkdListeners.get(entity.callbackCode);
        if (listenerWrapper != null) {
            listenerWrapper.onStateChange(entity.state);
        }
    }

    public boolean regPush(IPCRegPushEntity regPushEntity, ProtoCallback callback) {
        // A callback whose hashCode is already stored counts as registered, and true is returned
        // without contacting the service. Before init, the callback is only stored and true is
        // returned. A refused registration is removed so that a retry is not mistaken for a
        // duplicate.
        if (pushCallbacks.get(callback.hashCode()) != null) {
            return true;
        }

        pushCallbacks.put(callback.hashCode(), callback);

        if (sIpcService == null) {
            LogFacade.debug(TAG, "regPush too early, will re regPush after YYService is bound");
            return true;
        }

        boolean isSuc = sIpcService.regPush(regPushEntity);
        if (!isSuc) {
            pushCallbacks.remove(callback.hashCode());
        }

        return isSuc;
    }

    public boolean unRegPush(IPCUnRegPushEntity unRegPushEntity) {
        // The local entry goes first, so the callback stops receiving pushes even if the service
        // call then fails. An unknown code returns false without any service call.
        if (pushCallbacks.get(unRegPushEntity.callbackCode) != null) {
            pushCallbacks.remove(unRegPushEntity.callbackCode);

            if (sIpcService == null) {
                LogFacade.debug(TAG, "unRegPush too early, but it also means that PUshCallback is not yet reg to service");
                return true;
            }

            return sIpcService.unRegPush(unRegPushEntity);
        } else {
            LogFacade.error(TAG, "unRegPush remove callback failed, callbackCode is " + unRegPushEntity.callbackCode);
            return false;
        }
    }

    public void addStateListener(IPCAddLinkdListenerEntity entity, LinkdConnectionListener listenerWrapper) {
        // Uses the same duplicate check by hashCode and the same rollback on a refused call as
        // regPush, but returns nothing.
        if (linkdListeners.get(listenerWrapper.hashCode()) != null) {
            return;
        }

        linkdListeners.put(listenerWrapper.hashCode(), listenerWrapper);

        if (sIpcService == null) {
            LogFacade.debug(TAG, "addStateListener too early, will re regPush after YYService is bound");
            return;
        }

        boolean isSuc = sIpcService.addLinkdListener(entity);
        if (!isSuc) {
            linkdListeners.remove(listenerWrapper.hashCode());
        }
    }

    public void removeStateListener(IPCRemoveLinkdListenerEntity entity) {
        if (linkdListeners.get(entity.callbackCode) != null) {
            linkdListeners.remove(entity.callbackCode);

            if (sIpcService == null) {
                LogFacade.debug(TAG, "removeStateListener too early, but it also means that PUshCallback is not yet reg to service");
                return;
            }

            // The service's result is ignored, since the local entry is already gone.
            sIpcService.removeLinkdListener(entity);
        } else {
            LogFacade.error(TAG, "removeStateListener remove callback failed, callbackCode is " + entity.callbackCode);
        }
    }

    public void startAndKeepConnected() {
        try {
            if (sProtoXIPCBridge != null) {
                sProtoXIPCBridge.startAndKeepConnected();
            } else {
                LogFacadeLite.error(TAG, "startAndKeepConnected but has null sProtoXIPCBridge");
            }
        } catch (RemoteException e) {
            LogFacade.errorWithThrowable(TAG, "startAndKeepConnected got remote exception", e);
        }
    }

    public void disconnect() {
        try {
            if (sProtoXIPCBridge != null) {
                sProtoXIPCBridge.disconnect();
            } else {
                LogFacadeLite.error(TAG, "disconnect but has null sProtoXIPCBridge");
            }
        } catch (RemoteException e) {
            LogFacade.errorWithThrowable(TAG, "disconnect got remote exception", e);
        }
    }

    public int getLinkdState() {
        try {
            if (sProtoXIPCBridge != null) {
                return sProtoXIPCBridge.getLinkdState();
            } else {
                LogFacadeLite.error(TAG, "getLinkdState but has null sProtoXIPCBridge");
            }
        } catch (RemoteException e) {
            LogFacade.errorWithThrowable(TAG, "getLinkdState got remote exception", e);
        }
        // Returned when the bridge is missing or the remote call throws.
        return 0;
    }

    public void reset() {
        LogFacade.info(TAG, "reset called");
        // The pending callbacks are copied and the map is cleared before anyone is notified, so
        // each callback gets onError(30001) exactly once. A request registered from inside onError
        // survives the reset. Push callbacks and listeners are dropped without notice, and nothing
        // is sent to the service.
        List<RequestCallbackWrapper> callbacks = new ArrayList<>(requestCallbacks.values());
        requestCallbacks.clear();
        for (RequestCallbackWrapper thisCallback : callbacks) {
            thisCallback.callback.onError(30001);
        }
        pushCallbacks.clear();
        linkdListeners.clear();
    }

    /**
     * Sends a registration for each stored push callback, built from its getResClzName and
     * hashCode the same way IpcHelper builds one. A failure is only logged, and the callback stays
     * stored. sIpcService must be set before this runs.
     */
    public final void restorePushCallbacks() {
        boolean isSuc;
        for (ProtoCallback thisCallback : pushCallbacks.values()) {
            LogFacade.info(TAG, "restorePushCallback " + thisCallback.getResClzName());
            IPCRegPushEntity entity = new IPCRegPushEntity(thisCallback.getResClzName(), thisCallback.hashCode());
            isSuc = sIpcService.regPush(entity);
            if (!isSuc) {
                LogFacade.error(TAG, "restorePushCallback " + thisCallback.hashCode() + " failed");
            }
        }
    }
}
