/*
 * Bound service that hands each binding a new IpcServiceBinder and, when a client unbinds, tells
 * the most recently created binder to reset its server.
 */
package sg.bigo.evnerel.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.log.LogFacade;

public class EvnerelIpcService extends Service {
    public IpcServiceBinder binder;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogFacade.info("EvnerelIpcService", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind call replaces the field, so onUnbind only ever reaches the binder returned
        // last.
        binder = new IpcServiceBinder();
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (binder != null) {
            binder.resetServer();
        }
        return super.onUnbind(intent);
    }
}
