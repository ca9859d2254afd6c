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
import core.PushUtils;

import sg.bigo.sdk.push.ipc.IpcPushDispatcher;

/**
 * Facade whose calls forward to the PushSdk2 singleton and to the IPC dispatcher of the current
 * process.
 */
public class PushSdk {
    public static PushSdk instance = new PushSdk();

    public static PushSdk getInstance() {
        return instance;
    }

    public PushSdk init(@NonNull Context appContext, LogDelegate logDelegate,
                    PushObserver reportDelegate, PushUidDelegate contextDelegate) {
        // Only the first context is kept, and later init calls don't replace it. The application
        // context is stored rather than the one passed in, so an Activity given here is not held.
        if (PushUtils.getAppContext() == null) {
            PushUtils.setAppContext(appContext.getApplicationContext());
        }
        // The same dispatcher fills both of the last two arguments of PushSdk2.init.
        IpcPushDispatcher ipcManager = IpcPushDispatcher.getInstance(PushUtils.isUiProcess());

        PushSdk2 pushSdk = PushSdk2.getInstance();
        PushDispatcher delegate = PushDispatcher.getInstance();
        delegate.asProtoDelegate();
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

    /**
     * Returns this so configuration calls can be chained.
     */
    public PushSdk setAppIdAndKey(String appId, String appKey) {
        PushSdk2.getInstance().enableMiPush(appId, appKey);
        return this;
    }

    public PushSdk setAppId(String appId) {
        PushSdk2.getInstance().enableHuaweiPush(appId);
        return this;
    }

    public PushSdk setAppKeyAndSecret(String appKey, String appSecret) {
        PushSdk2.getInstance().enableOppoPush(appKey, appSecret);
        return this;
    }

    public PushSdk start() {
        PushSdk2.getInstance().enableVivoPush();
        return this;
    }

    @WorkerThread
    public void release() {
        PushSdk2.getInstance().start();
    }

    public void connect(Context context) {
        PushSdk2.getInstance().onProtoConnect(context);
    }

    public void stop() {
        PushSdk2.getInstance().onLogout();
    }

    /**
     * Gives the sending binder to the dispatcher's IPC sender and the receiving binder to this
     * process's IPC dispatcher. The connection is reported only after both are attached.
     */
    public void attachBinders(Context context, IBinder connBinder, IBinder receiveMessageBinder) {
        PushDispatcher.getInstance().getIpcSender()
                .setBinder(PushBinder.PushBinderStub.asInterface(connBinder));

        IpcPushDispatcher.getInstance(PushUtils.isUiProcess()).attachBinder(receiveMessageBinder);

        PushSdk2.getInstance().onProtoConnect(context);
    }

    public void unbindIpc() {
        IpcPushDispatcher.getInstance(PushUtils.isUiProcess()).startListening();
        IpcPushDispatcher.getInstance(PushUtils.isUiProcess()).stopListening();
    }

    public PushReceiver2 getConfig() {
        return PushSdk2.getInstance().getDispatcher();
    }

    /**
     * Always uses the non-UI dispatcher, whichever process calls this.
     */
    public IBinder getBinder() {
        return IpcPushDispatcher.getInstance(false).getBinder();
    }
}
