/*
 * Thin facade over the app.push.PushSdk singleton: init wires this process's IpcPushDispatcher and
 * the PushDispatcher singleton into it, and the other methods each forward a single call to it,
 * whose target is noted where it differs from the method name.
 */
package sg.bigo.sdk.push;

import android.content.Context;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.push.downstream.PushReceiver2;

import app.push.PushObserver;
import app.push.LogDelegate;
import app.push.PushUidDelegate;
import app.push.PushSdk2;

import sg.bigo.sdk.push.ipc.IpcPushDispatcher;

public class PushSdk {
    public static PushSdk instance = new PushSdk();

    public static PushSdk getInstance() {
        return instance;
    }

    public PushSdk init(@NonNull Context appContext, LogDelegate logDelegate,
                    PushObserver reportDelegate, PushUidDelegate contextDelegate) {
        // The application context is stored only when none is set yet, so the first init wins and
        // later contexts are ignored.
        if (PushSdk2.getAppContext() == null) {
            PushSdk2.setAppContext(appContext.getApplicationContext());
        }
        // The dispatcher instance depends on whether this is the UI process.
        IpcPushDispatcher ipcManager = IpcPushDispatcher.getInstance(PushSdk2.isUiProcess());

        app.push.PushSdk pushSdk = app.push.PushSdk.getInstance();
        PushDispatcher delegate = PushDispatcher.getInstance();
        delegate.asProtoDelegate();
        // The same IpcPushDispatcher fills two parameter slots, and the sender passed is
        // PushDispatcher's IpcPushProxy.
        pushSdk.init(
                appContext,
                logDelegate,
                reportDelegate,
                contextDelegate,
                delegate,
                PushDispatcher.getInstance().getSender(),
                ipcManager,
                ipcManager
        );
        return this;
    }

    public PushSdk setAppIdAndKey(String appId, String appKey) {
        app.push.PushSdk.getInstance().enableMiPush(appId, appKey);
        return this;
    }

    public PushSdk setAppId(String appId) {
        app.push.PushSdk.getInstance().enableHuaweiPush(appId);
        return this;
    }

    public PushSdk setAppKeyAndSecret(String appKey, String appSecret) {
        app.push.PushSdk.getInstance().enableOppoPush(appKey, appSecret);
        return this;
    }

    /**
     * Enables only the Vivo channel; the underlying SDK's start is called from release, not from
     * here.
     */
    public PushSdk start() {
        app.push.PushSdk.getInstance().enableVivoPush();
        return this;
    }

    @WorkerThread
    public void release() {
        app.push.PushSdk.getInstance().start();
    }

    public void connect(Context context) {
        app.push.PushSdk.getInstance().onProtoConnect(context);
    }

    public void stop() {
        app.push.PushSdk.getInstance().onLogout();
    }

    /**
     * Both binders are attached before onProtoConnect runs, so the connect step sees the sender
     * and the receiving dispatcher already wired.
     */
    public void attachBinders(Context context, IBinder connBinder, IBinder receiveMessageBinder) {
        PushDispatcher.getInstance().getIpcSender()
                .setBinder(PushBinder.PushBinderStub.asInterface(connBinder));

        IpcPushDispatcher.getInstance(PushSdk2.isUiProcess()).attachBinder(receiveMessageBinder);

        app.push.PushSdk.getInstance().onProtoConnect(context);
    }

    public void unbindIpc() {
        IpcPushDispatcher.getInstance(PushSdk2.isUiProcess()).startListening();
        IpcPushDispatcher.getInstance(PushSdk2.isUiProcess()).stopListening();
    }

    public PushReceiver2 getConfig() {
        return app.push.PushSdk.getInstance().getDispatcher();
    }

    /**
     * Always asks for the non-UI dispatcher instance, whatever process this runs in.
     */
    public IBinder getBinder() {
        return IpcPushDispatcher.getInstance(false).getBinder();
    }
}
