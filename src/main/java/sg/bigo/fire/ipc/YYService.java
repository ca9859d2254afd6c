/*
 * Android service that hands other processes the YYClient binder kept by YYGlobals, and forwards
 * each start command's action there. Every onBind also calls FakeDaemonClient.bindService, which
 * on SDK 21 and 22 binds back to this same service and pings it. START_STICKY asks the system to
 * restart the service after it is killed.
 */
package sg.bigo.fire.ipc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.log.LogFacade;

import java.util.concurrent.atomic.AtomicInteger;

public class YYService extends Service {
    /**
     * onBind and onRebind raise this count and onUnbind lowers it; it is only logged.
     */
    public final AtomicInteger bindCount = new AtomicInteger();
    public final FakeDaemonClient daemonClient = new FakeDaemonClient();

    public YYService() {
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        LogFacade.info("YYService", "#### YYService onTaskRemoved->" + rootIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogFacade.debug("YYService", "[YYService]onCreate");
    }

    public static void sendCheckIntent(Context context) {
        Intent i = new Intent(context, YYService.class);
        i.setAction("sg.bigo.fire.service.CHECK");
        try {
            // startService can throw IllegalStateException when the app may not start services,
            // such as from the background on newer Android. The error is logged, and the send log
            // line below still runs.
            context.startService(i);
        } catch (java.lang.IllegalStateException e) {
            LogFacade.errorWithThrowable("YYService", "check: ", e);
        }
        LogFacade.info("YYService", "send sg.bigo.fire.service.CHECK");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = "";
        // A sticky restart can deliver a null intent, and then an empty action is forwarded.
        if (intent != null) {
            action = intent.getAction();
        }
        LogFacade.info("YYService", "[YYService]onStartCommand:" + action);

        //将信息回转给YYGlobal处理
        YYGlobals.sendToYYService(action);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        int bindCnt = bindCount.incrementAndGet();
        LogFacade.info("YYService", "[YYService]onBind bindCnt is "
                + bindCnt);
        // The cast throws ClassCastException if YYGlobals holds anything other than a YYClient.
        YYClient r = (YYClient) YYGlobals.getBoundYYService();
        daemonClient.bindService();
        return r;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        int bindCnt = bindCount.incrementAndGet();
        LogFacade.info("YYService", "[YYService]onRebind bindCnt is "
                + bindCnt);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        int bindCnt = bindCount.decrementAndGet();
        boolean unbindFromYYGlobal = intent.getBooleanExtra("FromYYGlobal", false);
        LogFacade.info("YYService", "[YYService]onUnbind bindCnt is "
                + bindCnt + ", from YYGlobal is " + unbindFromYYGlobal);
        // Returning true makes the system call onRebind instead of onBind for later binds, so
        // those binds skip the daemon bind step.
        return true;
    }

    @Override
    public void onDestroy() {
        LogFacade.info("YYService", "[YYService]onDestroy");
        super.onDestroy();
    }
}
