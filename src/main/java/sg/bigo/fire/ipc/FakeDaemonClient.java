/*
 * Keeps a binder connection from this process to YYService and pings it every 15 seconds.
 * bindService does nothing unless the SDK is 21 or 22, and then binds 5 seconds after being
 * called. Once connected, the interface is stored in client and a ping loop starts. The loop
 * reschedules itself after each successful ping and stops for good once client is null, its binder
 * is dead, or a ping throws.
 */
package sg.bigo.fire.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import app.log.LogFacade;
import app.util7.AppContext;
import app.util7.ThreadUtils;

public class FakeDaemonClient {

    public IYYClient client = null;

    /**
     * Each onServiceConnected starts a new loop instance. onServiceDisconnected leaves client set,
     * so a running loop ends through the isBinderAlive check.
     */
    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LogFacade.info("FakeDaemonClient", "connected");
            client = IYYClient.Stub.asInterface(iBinder);

            ThreadUtils.postDelayed2(new Runnable() {
                @Override
                public void run() {
                    if (client == null || !client.asBinder().isBinderAlive()) {
                        return;
                    }
                    try {
                        client.ping();
                        LogFacade.info("FakeDaemonClient", "ping from fake client");
                        // Cancelling this runnable first keeps at most one pending copy of it
                        // queued.
                        ThreadUtils.cancelPending(this);
                        ThreadUtils.postDelayed2(this, 15 * 1000);
                    } catch (RemoteException e) {
                        LogFacade.error("FakeDaemonClient", "fake client ping err!");
                    }
                }
            }, 15 * 1000);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogFacade.error("FakeDaemonClient", "fake client disconnected!");
        }
    };

    public void bindService() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion == 21 || sdkVersion == 22) {
            ThreadUtils.postDelayed2(new Runnable() {
                @Override
                public void run() {
                    AppContext.getAppContext().bindService(new Intent(AppContext.getAppContext(), YYService.class), connection, Context.BIND_AUTO_CREATE);
                }
            }, 5 * 1000);
        }
    }
}
