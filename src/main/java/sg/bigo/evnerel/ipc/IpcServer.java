/*
 * Serves the binder calls a client process makes into the request manager. Requests are sent
 * through sendLbsBytes or sendLinkdBytes, and push and link-state subscriptions are registered
 * with the manager under callback codes chosen by the client. Replies flow back the other way:
 * IpcResponseCallback, the push callbacks and the state listeners build IPC entities and hand them
 * to the dispatcher created in the constructor. The two maps record which callback codes are live,
 * so a second registration with the same code adds nothing and traffic for an unregistered code is
 * dropped. Calls that reach the manager fetch it from IpcHelper and cast it each time, so the
 * proto source must be an EvneRelRequestManager.
 */
package sg.bigo.evnerel.ipc;

import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import app.ipc.bridge.EmptyInboundListener;
import ipcserver.IpcServerHandlerImpl;
import app.log.LogFacade;
import app.log.LogFacadeLite;
import app.net.packet.SeqUriMessage;
import ipc2.IpcHelper;
import ipc2.IpcServerApi;
import ipc2.IpcServiceCallback;
import evnerel.EvneRelRequestManager;
import linkd.LinkdConnectionListener;
import linkd.PushCallback;
import linkd.ResponseCallback;

import sg.bigo.evnerel.ipc.entity.IPCAddLinkdListenerEntity;
import sg.bigo.evnerel.ipc.entity.IPCLinkdStateEntity;
import sg.bigo.evnerel.ipc.entity.IPCPushEntity;
import sg.bigo.evnerel.ipc.entity.IPCRegPushEntity;
import sg.bigo.evnerel.ipc.entity.IPCRemoveLinkdListenerEntity;
import sg.bigo.evnerel.ipc.entity.IPCRemoveSendEntity;
import sg.bigo.evnerel.ipc.entity.IPCRequestEntity;
import sg.bigo.evnerel.ipc.entity.IPCResponseEntity;
import sg.bigo.evnerel.ipc.entity.IPCUnRegPushEntity;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Binder-side endpoint. It runs client requests against the EvneRelRequestManager and sends
 * responses, pushes and link state back through the dispatcher.
 */
public class IpcServer extends IEvnerelIpcServer.Stub implements IpcServerApi
{
    /**
     * Keyed by the client's callback code. The value is the callback registered with the request
     * manager, kept so that unregistering can pass that same object back.
     */
    public Map<Integer, PushCallback> pushCallbacks = new ConcurrentHashMap<>();
    public Map<Integer, LinkdConnectionListener> stateCallbacks = new ConcurrentHashMap<>();

    public IpcServiceCallback dispatcher;

    /**
     * The dispatcher is given this server and becomes the target of sendResponse, pushMessage and
     * notifyLinkdState.
     */
    public IpcServer() {
        dispatcher = new IpcServerHandlerImpl(this);
    }

    public void handleRequest(IPCRequestEntity requestEntity) {
        if(requestEntity == null) {
            LogFacade.error("IPCServer", "handleRequest got null requestEntity");
            return;
        }

        final int callbackCode = requestEntity.callbackCode;
        final String clzName = requestEntity.resClzName;
        final boolean multiRes = requestEntity.multiRes;

        IpcResponseCallback callback = null;

        // Without a response class name no callback is made, so the request goes out with a null
        // callback and nothing here reports a reply for it.
        if (!TextUtils.isEmpty(clzName)) {
            callback = new IpcResponseCallback(callbackCode, clzName, multiRes);
            // Key 5 stamps the elapsed-realtime clock when the request arrives, and sendResponse
            // stamps key 6 when the reply leaves; for example, stamps 1000 and 1250 show 250 ms
            // spent in the server.
            callback.putExtra((short) 5, String.valueOf(SystemClock.elapsedRealtime()));
        }

        // Null raw data, or a protocol type other than 1 or 2, sends nothing and never invokes the
        // callback.
        if(requestEntity.getRawData() != null) {
            if(requestEntity.protocolType == 2) {
                ((EvneRelRequestManager) IpcHelper.getInstance().getProtoSource()).sendLbsBytes(requestEntity.getRawData(), requestEntity.getSeq(), callback);
            }
            else if(requestEntity.protocolType == 1) {
                ((EvneRelRequestManager) IpcHelper.getInstance().getProtoSource()).sendLinkdBytes(requestEntity.getRawData(), requestEntity.getSeq(), callback, requestEntity.sendParamsWrapper);
            }
        }
    }

    public boolean sendResponse(IPCResponseEntity responseEntity) {
        // Stamped just before dispatch, after the response callback has copied its extras into the
        // entity.
        responseEntity.mExtraMap.put((short) 6, String.valueOf(SystemClock.elapsedRealtime()));

        return dispatcher.onResponse(responseEntity);
    }

    public void pushMessage(IPCPushEntity pushEntity) {
        // Pushes for a code removed by handleUnRegPush or reset are dropped here, even if the
        // manager still delivers them.
        if(pushCallbacks.containsKey(pushEntity.callbackCode)) {
            dispatcher.onPush(pushEntity);
        }
    }

    public void notifyLinkdState(IPCLinkdStateEntity entity) {
        if(stateCallbacks.containsKey(entity.callbackCode)) {
            dispatcher.onLinkdStateChanged(entity);
        }
    }

    public void handleRegPush(IPCRegPushEntity regPushEntity) {
        if(regPushEntity == null) {
            LogFacade.error("IPCServer", "handleRegPush got null regPushEntity");
            return;
        }

        final int callbackCode = regPushEntity.callbackCode;
        final String clzName = regPushEntity.resClzName;

        // A new callback is built on every call but registered only when the code is new. The
        // captured code and class name route each push back to the right client subscription.
        PushCallback pushCallback = new PushCallback() {
            @Override
            public void onRawPush(ByteBuffer rawData, int resUri, int seq, String classCanonicalName) {
                pushMessage(new IPCPushEntity(rawData, false, seq, classCanonicalName, callbackCode));
            }

            @Override
            public SeqUriMessage createResponse() {
                SeqUriMessage protocol = null;
                Class<?> clz = null;
                try {
                    // This needs a loadable class with an accessible no-arg constructor; a missing
                    // class or a failed instantiation is logged and createResponse returns null.
                    clz = Class.forName(clzName);
                } catch (ClassNotFoundException e) {
                    LogFacade.errorWithThrowable("IPCServer", "unmarshall failed as class not found", e);
                }

                if(clz != null) {
                    try {
                        protocol = (SeqUriMessage) clz.newInstance();
                    } catch (InstantiationException e) {
                        LogFacade.errorWithThrowable("IPCServer", "new instance failed", e);
                    } catch (IllegalAccessException e) {
                        LogFacade.errorWithThrowable("IPCServer", "new instance failed", e);
                    }
                }

                return protocol;
            }
        };

        // Registration is keyed by callback code: when the code is already known, the first
        // callback stays and the one just built is discarded.
        if(!pushCallbacks.containsKey(callbackCode)) {
            ((EvneRelRequestManager) IpcHelper.getInstance().getProtoSource()).registerPush(pushCallback.getResUri(), pushCallback);
            pushCallbacks.put(callbackCode, pushCallback);
        }

        LogFacadeLite.error( "IPCServer", "IPCServer regpush clzname " + clzName + ", callback code " + callbackCode);
    }

    public void handleUnRegPush(IPCUnRegPushEntity unRegPushEntity) {
        if(unRegPushEntity == null) {
            LogFacade.error("IPCServer", "handleUnRegPush got null unRegPushEntity");
            return;
        }
        // Removing from the map first means pushMessage stops forwarding this code before the
        // manager drops the callback; an unknown code does nothing.
        PushCallback pushCallback = pushCallbacks.remove(Integer.valueOf(unRegPushEntity.callbackCode));
        if(pushCallback != null) {
            ((EvneRelRequestManager) IpcHelper.getInstance().getProtoSource()).unregisterPush(pushCallback.getResUri(), pushCallback);
        }
    }

    public void handleRemoveSend(IPCRemoveSendEntity removeSendEntity) {
        if(removeSendEntity == null) {
            LogFacade.error("IPCServer", "handleRemoveSend got null removeSendEntity");
            return;
        }

        // Mode 0 cancels by uri alone and mode 1 by uri and sequence number; any other mode only
        // logs.
        if(removeSendEntity.mode == 0) {
            ((EvneRelRequestManager) IpcHelper.getInstance().getProtoSource()).cancelSendLinkdWithUri(removeSendEntity.uri);
        }
        else if(removeSendEntity.mode == 1) {
            ((EvneRelRequestManager) IpcHelper.getInstance().getProtoSource()).cancelSendLinkd(removeSendEntity.uri, removeSendEntity.seq);
        }
        else {
            LogFacade.error("IPCServer","handleRemoveSend wiht error mode");
        }
    }

    public void handleAddStateListener(IPCAddLinkdListenerEntity entity) {
        if(entity == null) {
            LogFacade.error("IPCServer", "handleAddStateListener got null regPushEntity");
            return;
        }

        final int callbackCode = entity.callbackCode;

        // Each state change is wrapped in an entity with the captured code and forwarded through
        // notifyLinkdState.
        LinkdConnectionListener listenerWrapper = new LinkdConnectionListener() {
            @Override
            public void onStateChange(int state) {
                LogFacade.info("IPCServer", "onStateChange, state: " + state);
                notifyLinkdState(new IPCLinkdStateEntity(callbackCode, state));
            }
        };

        // As with pushes, only the first listener for a code is added to the manager, and later
        // ones are discarded.
        if(!stateCallbacks.containsKey(callbackCode)) {
            ((EvneRelRequestManager) IpcHelper.getInstance().getProtoSource()).addStateListener(listenerWrapper);
            stateCallbacks.put(callbackCode, listenerWrapper);
        }

        LogFacadeLite.error( "IPCServer", "IPCServer handleAddStateListener, callback code " + callbackCode);
    }

    public void handleRemoveStateListener(IPCRemoveLinkdListenerEntity removeLinkdListenerEntity) {
        if(removeLinkdListenerEntity == null) {
            LogFacade.error("IPCServer", "handleRemoveStateListener got null unRegPushEntity");
            return;
        }
        // An unknown code removes nothing and makes no manager call; only the log below still
        // runs.
        LinkdConnectionListener callback = stateCallbacks.remove(Integer.valueOf(removeLinkdListenerEntity.callbackCode));
        if(callback != null) {
            ((EvneRelRequestManager) IpcHelper.getInstance().getProtoSource()).removeStateListener(callback);
        }

        LogFacadeLite.error("IPCServer", "IPCServer unregpush callback code " + removeLinkdListenerEntity.callbackCode);
    }

    public void reset() {
        LogFacade.error("IPCServer", "reset called");
        // The values are copied and the map cleared before unregistering, so pushMessage drops any
        // push that arrives for these codes while the loop runs.
        List<PushCallback> removePushCallbacks = new LinkedList<>(pushCallbacks.values());
        pushCallbacks.clear();

        for(PushCallback thisCallback : removePushCallbacks) {
            ((EvneRelRequestManager) IpcHelper.getInstance().getProtoSource()).unregisterPush(thisCallback.getResUri(), thisCallback);
        }
    }

    /**
     * One instance is made per request, holding the client's callback code so that every reply can
     * be matched to the waiting call on the client side.
     */
    public class IpcResponseCallback extends ResponseCallback {
        public final int callbackCode;
        public final String resClzName;
        public final boolean multiRes;

        public IpcResponseCallback(int callbackCode, String resClzName, boolean multiRes) {
            this.callbackCode = callbackCode;
            this.resClzName = resClzName;
            this.multiRes = multiRes;
        }

        @Override
        public void onResponse(SeqUriMessage seqUriMessage) {
            // Only logs. Results reach the client only through onRawResponse and onError.
            LogFacade.error("IPCServer", "onResponse with iprotocol is called");
        }

        @Override
        public void onRawResponse(ByteBuffer rawData, boolean hasHeader, int resUri, int seq, String classCanonicalName) {
            // The success entity carries the raw bytes with their header flag, the sequence number
            // and the class name, and is tagged (byte) 1.
            final IPCResponseEntity responseEntity = new IPCResponseEntity(rawData, hasHeader, seq, classCanonicalName, (byte) 1, callbackCode);
            responseEntity.setExtraMap(getExtraMap());
            sendResponse(responseEntity);
        }

        @Override
        public void onError(int errCode) {
            // An error entity carries no data, only the error code, tagged (byte) 5 with the same
            // callback code, so the client can fail the matching call.
            final IPCResponseEntity responseEntity = new IPCResponseEntity(null, (byte) 5, errCode, callbackCode);
            responseEntity.setExtraMap(getExtraMap());
            sendResponse(responseEntity);
        }

        @Override
        public SeqUriMessage createResponse() {
            SeqUriMessage protocol = null;
            Class<?> clz = null;
            try {
                // Unlike the push path, this also catches a class that is not a SeqUriMessage, so
                // every failure here yields null instead of an exception.
                clz = Class.forName(resClzName);
            } catch (ClassNotFoundException e) {
                LogFacade.errorWithThrowable("IPCServer", "unmarshall failed as class not found", e);
            }

            if(clz != null) {
                try {
                    protocol = (SeqUriMessage) clz.newInstance();
                } catch (InstantiationException e) {
                    LogFacade.errorWithThrowable("IPCServer", "new instance failed", e);
                } catch (IllegalAccessException e) {
                    LogFacade.errorWithThrowable("IPCServer", "new instance failed", e);
                } catch (ClassCastException e) {
                    LogFacade.errorWithThrowable("IPCServer", "new instance failed", e);
                }
            }

            return protocol;
        }
    }

    public IpcServerHandlerImpl getDispatcher() {
        // Returns null when the dispatcher is not an IpcServerHandlerImpl; the constructor sets
        // one, so this happens only if the public field is reassigned.
        if (dispatcher instanceof IpcServerHandlerImpl) {
            return (IpcServerHandlerImpl) dispatcher;
        }
        return null;
    }

    public String flush() {
        if (dispatcher instanceof EmptyInboundListener) {
            EmptyInboundListener client = (EmptyInboundListener) dispatcher;
            client.getName();
            return null;
        }
        return null;
    }


    /**
     * The binder methods below call straight into the request manager and return its results
     * unchanged.
     */
    @Override
    public int getNextSeqId() throws RemoteException {
        return ((EvneRelRequestManager)IpcHelper.getInstance().getProtoSource()).nextSeqId();
    }

    @Override
    public int getLinkdState() throws RemoteException {
        return ((EvneRelRequestManager)IpcHelper.getInstance().getProtoSource()).getLinkdState();
    }

    @Override
    public void startAndKeepConnected() throws RemoteException {
        ((EvneRelRequestManager)IpcHelper.getInstance().getProtoSource()).startAndKeepConnected();
    }

    @Override
    public void disconnect() throws RemoteException {
        ((EvneRelRequestManager)IpcHelper.getInstance().getProtoSource()).disconnect();
    }
}
