/*
 * Manages the main process's binding to YYService and passes linkd connection state on to
 * listeners. bindYYService starts and binds YYService, but only from the main process. When
 * serviceConnection2 connects, it stores the IYYClient, points binderManager at binderProvider so
 * typed proxies are fetched through that client, and notifies ipcApiServiceListeners. It then
 * either handles EvneRel binding at once or waits for it through evneRelBoundListener.
 * onEvneRelServiceBound moves pendingListeners into boundListeners and subscribes
 * linkdStateListener to the linkd; after that, linkd changes reach only boundListeners. In the
 * service process, init instead creates a YYClient in-process and marks the manager local, and all
 * of this state is static and shared by every caller.
 */
package sg.bigo.fire.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import binder.BinderProvider;
import app.binder.BinderServiceManager;
import app.binder.ServiceProxyCreator;
import linkd.LinkdConnectionListener;
import app.ipc.LinkdConnectStateListener;
import app.log.LogFacade;
import push.PushSdkBridge;
import services.ServiceLocator;
import sg.bigo.evnerel.ipc.IpcConnectionManager;
import sg.bigo.sdk.message.service.IServiceMessageManager;
import titan.TitanSdk;
import app.util7.AppContext;
import app.util7.ProcessUtils2;

/**
 * Connects to YYService and holds YYService's binder instance.
 */
public class YYGlobals extends IpcConnectionManager {
    private static final String TAG = "YYGlobals";

    /**
     * Listeners added before EvneRel is bound wait here until onEvneRelServiceBound moves them into
     * boundListeners. Both sets are backed by ConcurrentHashMap, so they can be added to or
     * removed from while a notification loop is iterating them.
     */
    @NonNull
    public static final Set<LinkdConnectStateListener> pendingListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<LinkdConnectStateListener, Boolean>());
    /**
     * Receives every later linkd change through linkdStateListener; listeners go straight here
     * when EvneRel is already bound at the time they are added.
     */
    @NonNull
    public static final Set<LinkdConnectStateListener> boundListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<LinkdConnectStateListener, Boolean>());

    /**
     * Registered only while onServiceConnected is waiting for EvneRel, and removed again in
     * onEvneRelServiceBound, so it fires once per wait.
     */
    @NonNull
    public static final IpcConnectionManager.YYServiceListener evneRelBoundListener =
            new IpcConnectionManager.YYServiceListener() {
                @Override
                public void onYYServiceBound(boolean success) {
                    LogFacade.info(TAG, "==== onEvneRelServiceBound ====");
                    onEvneRelServiceBound();
                }
            };

    /**
     * Forwards only to boundListeners. Pending listeners get the current state when they are moved
     * over after EvneRel binds.
     */
    public static final LinkdConnectionListener linkdStateListener = new LinkdConnectionListener() {
        @Override
        public void onStateChange(int linkdState) {
            LogFacade.info(TAG, "==== onLinkdStateChange: linkdState = " + linkdState + " ====");
            dispatchLinkdState(getBoundListeners(), linkdState);
        }
    };

    /**
     * Called from notifyYYServiceBound each time serviceConnection2 connects, so a listener can be
     * called again after a reconnect.
     */
    public interface IpcApiServiceListener {
        void onIpcApiServiceBound();
    }

    /**
     * Null until serviceConnection2 connects (main process) or init succeeds (service process),
     * and set back to null on disconnect.
     */
    @Nullable
    public static IYYClient yyService;

    @NonNull
    public static final ServiceConnection serviceConnection2 = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogFacade.info(TAG, "YYGlobals.onServiceConnected");
            // Standard AIDL asInterface, which gives the local object when the binder is
            // in-process and a proxy otherwise.
            IYYClient yyService = IYYClient.Stub.asInterface(service);
            setYYService(yyService);
            // Set before any listener is notified, so a listener that calls getService from its
            // callback already gets binders through the new client.
            getBinderManager().setServiceFetcher(getBinderProvider());

            notifyApiServicesBound();

            final boolean evnerelServiceBound = isEvneRelServiceBound();
            LogFacade.info(TAG, "YYGlobals.onServiceConnected evnerelServiceBound = " + evnerelServiceBound);
            if (evnerelServiceBound) {
                onEvneRelServiceBound();
            } else {
                // The wait listener is registered before the bind call, so it is in place when
                // EvneRel binding completes; onEvneRelServiceBound unregisters it.
                addIpcListener(evneRelBoundListener);
                bindEvnerelService(AppContext.getAppContext());
            }

            // A push binding failure is only logged, so EvneRel handling above is not undone.
            try {
                PushSdkBridge pushBridge = ServiceLocator.get(PushSdkBridge.class);
                if (pushBridge != null) {
                    pushBridge.bind(getYYService().getPushBinder(),
                            getYYService().getPushBinderCompat(),
                            AppContext.getAppContext());
                }
            } catch (Exception e) {
                LogFacade.error(TAG, "onServiceConnected bind push error. " + getYYService());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogFacade.info(TAG, "YYGlobals.onServiceDisconnected");
            // Clearing the client first makes isYYServiceBound false, so the bindYYService reached
            // through rebind does not return early as already bound.
            setYYService(null);
            rebind();

            final PushSdkBridge pushBridge = ServiceLocator.get(PushSdkBridge.class);
            if (pushBridge != null) {
                pushBridge.unbind();
            }
        }
    };

    /**
     * Holds the proxy creators added in registerBinderFactories and fetches raw binders through
     * whatever service fetcher was set last.
     */
    @NonNull
    public static final BinderServiceManager binderManager = new BinderServiceManager();
    @NonNull
    public static final BinderProvider binderProvider = new BinderProvider() {
        @Override
        public IBinder getBinder(String name) {
            try {
                // A RemoteException is logged and turned into a null binder instead of reaching
                // binderManager.
                return getYYService().getService(name);
            } catch (RemoteException e) {
                LogFacade.error(TAG, "get service from YYClient e:" + e.getLocalizedMessage());
                return null;
            }
        }
    };

    /**
     * Kept free of duplicates by addIpcApiServiceListener; notifyYYServiceBound iterates a copy of
     * it.
     */
    @NonNull
    public static final ArrayList<IpcApiServiceListener> ipcApiServiceListeners = new ArrayList<>();

    @NonNull
    public static Set<LinkdConnectStateListener> getBoundListeners() {
        return boundListeners;
    }

    public static void dispatchLinkdState(@NonNull Set<LinkdConnectStateListener> listeners, int linkdState) {
        notifyLinkdConnectState(listeners, linkdState);
    }

    @Nullable
    public static IYYClient getYYService() {
        return yyService;
    }

    /**
     * Returns the value just stored, as an assignment expression does.
     */
    public static IYYClient setYYService(@Nullable IYYClient yyService) {
        return YYGlobals.yyService = yyService;
    }

    @NonNull
    public static BinderProvider getBinderProvider() {
        return binderProvider;
    }

    @NonNull
    public static BinderServiceManager getBinderManager() {
        return binderManager;
    }

    public static void notifyApiServicesBound() {
        notifyYYServiceBound();
    }

    @NonNull
    public static IpcConnectionManager.YYServiceListener getEvneRelBoundListener() {
        return evneRelBoundListener;
    }

    public static void rebind() {
        ensureBound();
    }

    /**
     * Null is ignored. If EvneRel is already bound, the listener gets the current state at once.
     * Otherwise it is queued and gets the state when binding completes.
     */
    public static void addLinkdStateListener(@Nullable LinkdConnectStateListener listener) {
        if (listener == null) {
            return;
        }

        if (isEvneRelServiceBound()) {
            boundListeners.add(listener);
            // Called on the caller's thread, so a listener added after binding has the current
            // state without waiting for the next change.
            listener.onLinkdConnectStateChange(TitanSdk.getInstance().getLbsLinkd().getLinkdState());
        } else {
            pendingListeners.add(listener);
            // Only starts binding; the queued listener is served once serviceConnection2 connects
            // and EvneRel is bound.
            ensureBound();
        }
    }

    public static void removeLinkdStateListener(@Nullable LinkdConnectStateListener listener) {
        if (listener == null) {
            return;
        }

        // Removed from both sets because the caller cannot tell which one holds the listener.
        pendingListeners.remove(listener);
        boundListeners.remove(listener);
    }

    public static void notifyLinkdConnectState(@NonNull Set<LinkdConnectStateListener> listeners, int state) {
        LogFacade.info(TAG, "==== notifyLinkdConnectState: linkdState = " + state + " ====");
        // Iterating a ConcurrentHashMap-backed set never throws ConcurrentModificationException;
        // listeners added or removed during the loop may or may not be called.
        for (LinkdConnectStateListener listener : listeners) {
            listener.onLinkdConnectStateChange(state);
        }
    }

    /**
     * Reached either directly from onServiceConnected or later through evneRelBoundListener.
     */
    public static void onEvneRelServiceBound() {
        LogFacade.info(TAG, "handleEvneRelServiceBounded");
        removeIpcListener(evneRelBoundListener);

        if (!pendingListeners.isEmpty()) {
            // Moved over so these listeners share in the state delivered below and in future linkd
            // changes.
            boundListeners.addAll(pendingListeners);
            pendingListeners.clear();
        }

        // Remove-then-add lets this method run on every reconnect without adding
        // linkdStateListener a second time.
        TitanSdk.getInstance().getLbsLinkd().removeStateListener(linkdStateListener);
        TitanSdk.getInstance().getLbsLinkd().addStateListener(linkdStateListener);
        // Gives every bound listener, including those just moved, the current state, since they
        // may have missed changes while waiting.
        notifyLinkdConnectState(boundListeners, TitanSdk.getInstance().getLbsLinkd().getLinkdState());
    }

    /**
     * Expects the current process's name. The service process hosts YYClient directly and never
     * binds; the main process binds both services; any other process only configures the manager.
     */
    public static void init(String processName) {
        boolean isServiceProcess = ProcessUtils2.isServiceProcess(processName);
        BinderServiceManager manager = getBinderManager();
        manager.setLocal(isServiceProcess);
        manager.setDebug(AppContext.isDebugMode());

        // Done in every process so getService can build typed proxies whether the manager is local
        // or remote.
        registerBinderFactories();

        if (isServiceProcess) {
            try {
                yyService = new YYClient(AppContext.getAppContext());
                manager.setServiceFetcher(binderProvider);
                LogFacade.info(TAG, "init---------------");
            } catch (Exception e) {
                // A failed construction is only logged, leaving yyService null so getService
                // throws YYServiceUnboundException.
                LogFacade.error(TAG, "init---------------" + e);
            }
        } else if (ProcessUtils2.isMainProcess(processName)) {
            // EvneRel binding is started first, so it may already be connected when
            // onServiceConnected checks isEvneRelServiceBound.
            bindEvneRelService();
            bindYYService();
        }
    }

    public static void registerBinderFactories() {
        BinderServiceManager manager = getBinderManager();

        manager.registerProxyCreator(EvneRelAccountBinder.class, EvneRelAccountBinder.ProxyFactory::createProxy);
        manager.registerProxyCreator(IServiceMessageManager.class, new ServiceProxyCreator<IServiceMessageManager>() {
            @Override
            public IServiceMessageManager createProxy(IBinder binder) {
                return IServiceMessageManager.ServiceMessageManagerStub.asInterface(binder);
            }
        });
    }

    /**
     * Can still return null, because bindService is asynchronous and the client is set only later
     * in onServiceConnected.
     */
    public static IYYClient getBoundYYService() {
        ensureBound();
        return getYYService();
    }

    public static void ensureBound() {
        bindYYService();
    }

    public static void sendToYYService(String task) {
        ensureBound();
        // On the first call ensureBound has only started the asynchronous bind, so nothing is sent
        // until a later call finds the client set.
        if (getYYService() == null) {
            return;
        }
        try {
            getYYService().checkConnection(task);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void bindEvneRelService() {
        if (isEvneRelServiceBound()) {
            LogFacade.info(TAG, "evnerel service has bound");
        } else {
            LogFacade.info(TAG, "bound evnerel service");
            bindEvnerelService(AppContext.getAppContext());
        }
    }

    public static boolean isEvneRelServiceBound() {
        return isConnected();
    }

    public static synchronized void bindYYService() {
        final String processName = ProcessUtils2.getProcessName();
        boolean isUIProcess = ProcessUtils2.isMainProcess(processName);
        // The service process holds YYClient in-process from init and must not bind to itself.
        if (!isUIProcess) {
            LogFacade.error(TAG, "avoid binding YYService from service process");
            return;
        }
        if (isYYServiceBound()) {
            LogFacade.warn(TAG, "YYGlobals.bound but already bound");
            return;
        }

        LogFacade.info(TAG, "YYGlobals.bind YYService...");
        Intent intent = new Intent(AppContext.getAppContext(), YYService.class);
        intent.putExtra("FromYYGlobal", true);

        // BIND_AUTO_CREATE creates the service if it is not running; BIND_IMPORTANT asks the
        // system to treat the service as important to this client.
        int bindingFlags = Context.BIND_AUTO_CREATE;
        bindingFlags = bindingFlags | Context.BIND_IMPORTANT;
        boolean result = false;
        try {
            // Starting before binding keeps the service alive after the last client unbinds, since
            // a started service is not destroyed on unbind.
            AppContext.getAppContext().startService(intent);
            result = AppContext.getAppContext().bindService(intent, serviceConnection2, bindingFlags);
        } catch (SecurityException e) {
            LogFacade.errorWithThrowable(TAG, "YYGlobals.bind YYService caught SecurityException", e);
        } catch (IllegalArgumentException e) {
            LogFacade.errorWithThrowable(TAG, "YYGlobals.bind YYService caught IllegalArgumentException", e);
        } catch (IllegalStateException ex) {
            LogFacade.errorWithThrowable(TAG, "YYGlobals.bind YYService caught Exception", ex);
        }

        if (!result) {
            LogFacade.error(TAG, "YYGlobals.bind YYService return false!");
        }
    }

    public static boolean isYYServiceBound() {
        // A non-null client whose binder has died counts as unbound, so bindYYService will bind
        // again.
        return getYYService() != null && getYYService().asBinder().isBinderAlive();
    }

    public static EvneRelAccountBinder getCoreService() throws YYServiceUnboundException {
        return getService(EvneRelAccountBinder.class);
    }

    public static IServiceMessageManager getMessageService() throws YYServiceUnboundException {
        return getService(IServiceMessageManager.class);
    }

    @NonNull
    public static <T> T getService(Class<T> psClass) throws YYServiceUnboundException {
        ensureBound();
        // Only a missing client throws; a client whose binder has died still goes on to
        // binderManager.
        if (getYYService() == null) {
            throw new YYServiceUnboundException(psClass.getSimpleName() + " YYService is not bound yet");
        }

        return getBinderManager().getService(psClass);
    }

    public static void addIpcApiServiceListener(IpcApiServiceListener listener) {
        // Duplicates are detected with equals and ignored.
        if (!ipcApiServiceListeners.contains(listener)) {
            ipcApiServiceListeners.add(listener);
        }
    }

    public static void removeIpcApiServiceListener(IpcApiServiceListener listener) {
        ipcApiServiceListeners.remove(listener);
    }

    public static void notifyYYServiceBound() {
        // Iterating a copy lets a callback add or remove listeners; the contains check skips any
        // listener removed by an earlier callback in the same pass.
        ArrayList<IpcApiServiceListener> copyListeners = new ArrayList<>(ipcApiServiceListeners);
        for (IpcApiServiceListener listener : copyListeners) {
            if (ipcApiServiceListeners.contains(listener)) {
                listener.onIpcApiServiceBound();
            }
        }
    }
}
