/*
 * Entry point that wires the push stack together. init stores the application context and the log,
 * report and uid delegates, initializes PushSdk2 with the given dispatcher and upstream listener
 * and sets up PushManager. In the UI process it also hooks the token manager up to token delivery.
 * The enable methods register vendor push channels and record whether any succeeded, and start()
 * then schedules registration. The enable methods need the app context, so init, or onProtoConnect
 * with a context, must run before them.
 */
package app.push;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import app.push.downstream.PushDispatcher;
import app.push.downstream.PushReceiver2;
import app.push.token.PushTokenManager;
import app.push.token.TokenService;
import app.util4.DelayedTaskRunner;
import push.PushListener;
import push2.UpstreamListener;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PushSdk {
    /**
     * Eagerly created singleton whose constructor does nothing, so all state comes from init and
     * the enable calls.
     */
    private static PushSdk INSTANCE = new PushSdk();

    private PushUidDelegate uidDelegate;
    /**
     * Becomes true once any enable call succeeds and is never reset; start() uses it only to log
     * when no vendor channel is available.
     */
    private boolean pushEnabled;//是否支持厂商通道


    private PushSdk() {
    }

    public static PushSdk getInstance() {
        return INSTANCE;
    }


    public void init(@NonNull Context ctx,
                     LogDelegate logDelegate,
                     PushObserver vastDelegate,
                     @NonNull PushUidDelegate uidDelegate,
                     PushListener protoPushDelegate,
                     TokenService tokenSyncDelegate,
                     PushDispatcher dispatcher,
                     UpstreamListener sender) {
        // An app context already set is kept, and only the application context is stored, not the
        // passed context itself.
        if (PushSdk2.getAppContext() == null) {
            PushSdk2.setAppContext(ctx.getApplicationContext());
        }
        PushSdk2.setLogDelegate(logDelegate);
        PushSdk2.setReportDelegate(vastDelegate);
        this.uidDelegate = uidDelegate;
        PushSdk2.init2(PushSdk2.getAppContext(),
                false, false,
                dispatcher,
                sender);
        PushManager.getInstance().setup(protoPushDelegate);
        // The downstream callbacks object must be a TokenDispatcher here or the cast throws; a
        // null tokenSyncDelegate leaves the token manager's sync delegate as it was.
        if (PushSdk2.isUiProcess()) {
            // init tokenReceiver
            ((TokenDispatcher) PushSdk2.getDownstreamCallbacks())
                    .addTokenReceiver(PushTokenManager.getInstance());
            if (tokenSyncDelegate != null) {
                PushTokenManager.getInstance().setSyncDelegate(tokenSyncDelegate);
            }
        }

    }

    @SuppressWarnings("SameParameterValue")
    public PushSdk enableHuaweiPush(String appId) {
        if (PushSdk2.getAppContext() == null) {
            throw new IllegalStateException("please call init first!");
        }
        boolean ret = HuaweiPushRegistrar
                .enableHuaweiPush(PushSdk2.getAppContext(), true, appId);
        // OR-ing keeps the flag true when an earlier channel succeeded and this one did not; each
        // enable method updates it the same way.
        pushEnabled = pushEnabled || ret;
        return this;
    }

    @SuppressWarnings("SameParameterValue")
    public PushSdk enableMiPush(String appId, String appKey) {
        if (PushSdk2.getAppContext() == null) {
            throw new IllegalStateException("please call init first!");
        }
        boolean ret = MiPushRegistrar
                .enableMiPush(PushSdk2.getAppContext(), true, appId, appKey, false);
        pushEnabled = pushEnabled || ret;
        return this;
    }

    @SuppressWarnings("SameParameterValue")
    public PushSdk enableOppoPush(String appKey, String appSecret) {
        if (PushSdk2.getAppContext() == null) {
            throw new IllegalStateException("please call setAppContext first!");
        }
        boolean ret = OppoPushRegistrar
                .enableOppoPush(PushSdk2.getAppContext(), true, appKey, appSecret);
        pushEnabled = pushEnabled || ret;
        return this;
    }

    public PushSdk enableVivoPush() {
        if (PushSdk2.getAppContext() == null) {
            throw new IllegalStateException("please call setAppContext first!");
        }
        boolean ret = VivoPushHelper
                .enableVivoPush(PushSdk2.getAppContext(), true);
        pushEnabled = pushEnabled || ret;
        return this;
    }


    public PushUidDelegate getUidDelegate() {
        return uidDelegate;
    }


    public PushReceiver2 getDispatcher() {
        return PushManager.getInstance().getPushHub();
    }

    /**
     * Call after the enable methods; otherwise pushEnabled is still false and the warning is
     * logged even if channels are enabled later.
     */
    @WorkerThread
    public void start() {
        PushManager.getInstance().scheduleRegister();
        if (!pushEnabled) {
            PushSdk2.logError("bigo-push", "GCM/MiPush/HwPush are all not supported.");
        }
    }

    /**
     * Call this to trigger logout for the current uid.
     *
     */
    public void onLogout() {
        // Before init this only logs and returns, leaving tokens untouched.
        if (PushSdk2.getAppContext() == null) {
            PushSdk2.logError("bigo-push", "onLogout but push sdk not inited");
            return;
        }
        PushTokenManager.getInstance().reset();
    }

    public void onProtoConnect(Context ctx) {
        // Can supply the app context when init has not run; clearing the tokens happens later on a
        // DelayedTaskRunner task.
        if (PushSdk2.getAppContext() == null && ctx != null) {
            PushSdk2.setAppContext(ctx.getApplicationContext());
        }
        DelayedTaskRunner.post(new Runnable() {
            @Override
            public void run() {
                PushSdk2.logDebug("bigo-push", "onProtoConnect");
                PushTokenManager.getInstance().clearAll();
            }
        });
    }
}
