/*
 * Binds the app process to EvnerelIpcService and keeps the returned IEvnerelIpcClient in a static
 * field. On each connection it uses that client to set up the shared IpcClient, either with a
 * server handler or with an address. Listener sets are told only of the first connection after a
 * period of not being bound. A disconnect resets the IpcClient, clears the flag and drops the
 * service reference. The getters that call through the service need onServiceConnected to have run
 * first.
 */
package sg.bigo.evnerel.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import app.log.LogFacade;
import app.util7.ThreadUtils;
import ipc2.IpcClient;
import ipc2.IpcHelper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide binding to EvnerelIpcService. All state is static, so there is one binding per
 * process.
 */
public class IpcConnectionManager
{
    /**
     * Volatile because it is written from the connection callbacks and read by isConnected and the
     * getters on other threads; it is null before binding and after a disconnect.
     */
    public static volatile IEvnerelIpcClient service;
    /**
     * Records whether listeners have already been told of the current connection.
     */
    public static final AtomicBoolean bound = new AtomicBoolean(false);
    public static final ServiceConnection serviceConnection;

    public static IEvnerelIpcClient setService(IEvnerelIpcClient evnerelIpcClient) {
        service = evnerelIpcClient;
        return evnerelIpcClient;
    }

    public static void onServiceReady() {
        initServer();
    }

    public static AtomicBoolean getBound() {
        return bound;
    }

    public static void notifyIpcListeners() {
        notifyIpcBound();
    }

    public static void notifyYYServiceListeners() {
        notifyYYServiceBound();
    }

    public static void bindEvnerelService(Context context) {
        LogFacade.info("YYGlobal", "bound");
        final Intent intent = new Intent(context, EvnerelIpcService.class);
        // Binding starts the service. BIND_IMPORTANT raises its priority.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
    }

    /**
     * The handler path wins whenever getServer returns non-null, and the address is used only
     * otherwise. Both values are fetched before the check, so getAddress runs even when the
     * handler is used. If service is still null the getters throw NullPointerException, which the
     * catch logs instead of passing on.
     */
    public static void initServer() {
        try {
            IpcServerHandler server = getServer();
            String address = getAddress();
            if(server != null) {
                IpcClient.initServer(server, getClient());
                IpcHelper.setIpcClient(IpcClient.getInstance());
            }
            else if(address != null) {
                IpcClient.initWithAddress(address, getClient());
                IpcHelper.setIpcClient(IpcClient.getInstance());
            }
            else {
                LogFacade.error("YYGlobal", "IPC Aidl and LS impl both empty!");
            }
        } catch(Exception e) {
            LogFacade.errorWithThrowable("YYGlobal", "get IPCServer when YYService not binded", e);
        }
    }

    public static IEvnerelIpcServer getClient() throws RemoteException {
        return service.getClient();
    }

    public static IpcServerHandler getServer() throws RemoteException {
        return service.getServer();
    }

    public static String getAddress() throws RemoteException {
        return service.getAddress();
    }

    public interface YYServiceListener {
        void onYYServiceBound(boolean bound);
    }

    /**
     * Copy-on-write sets let listeners be added or removed while a notify loop runs, since the
     * loop walks a snapshot; a listener added twice is kept once.
     */
    public static Set<YYServiceListener> yyServiceListeners = new CopyOnWriteArraySet<>();
    public static Set<YYServiceListener> ipcListeners = new CopyOnWriteArraySet<>();

    static {
        // IPC Binding Listener
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                LogFacade.info("YYGlobal", "onServiceConnected");
                IEvnerelIpcClient evnerelIpcClient = IEvnerelIpcClient.Stub.asInterface(binder);
                setService(evnerelIpcClient);
                // Initialization runs on every connect, reconnects included, while the getAndSet
                // below lets only the first connect after an unbound period notify listeners.
                onServiceReady();
                if (getBound().getAndSet(true)) return;
                notifyIpcListeners();
                // Service listeners are posted to the main thread, while the IPC listeners above
                // are called directly inside this callback.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyYYServiceListeners();
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogFacade.info("YYGlobal", "onServiceDisconnected");
                IpcClient.getInstance().reset();
                // Clearing the flag lets the next onServiceConnected notify listeners again.
                getBound().set(false);
                setService(null);
            }
        };

    }

    public static void notifyYYServiceBound() {
        for(YYServiceListener listener : yyServiceListeners) {
            if (listener!=null){
                listener.onYYServiceBound(true);
            }

        }
    }

    public static void addIpcListener(YYServiceListener listener) {
        ipcListeners.add(listener);
    }

    public static void removeIpcListener(YYServiceListener listener) {
        ipcListeners.remove(listener);
    }


    public static void notifyIpcBound() {
        for(YYServiceListener listener : ipcListeners) {
            if (listener!=null){
                listener.onYYServiceBound(true);
            }
        }
    }

    public static boolean isConnected() {
        // Reading the volatile field once keeps the null check and the asBinder call on the same
        // reference, even if a disconnect clears the field in between.
        IEvnerelIpcClient client = service;
        return client != null && client.asBinder().isBinderAlive() && bound.get();
    }
}
