/*
 * Process-wide entry point of the push SDK. setAppContext or init2 must run first: isUiProcess
 * throws without a context, and getInstance throws until init2 has created the singleton. The
 * instance owns one DelegatingPushRouter that serves as both dispatcher and upstream sender, while
 * static dispatchers hold the upstream, downstream and proto callbacks. Logging and event
 * reporting go to optional delegates and fall back to android.util.Log.
 */
package app.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import app.push.downstream.PushDispatcher;
import app.util7.ProcessUtils2;
import push.PushReceiverProxy;
import push.impl.ReportDelegate;
import push2.PushInternalMarker;
import push2.UpstreamListener;
import push2.UpstreamManager;
import sg.bigo.sdk.push.util.RomProperty;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public final class PushSdk2 {

    // Written by init2 and read through the synchronized isUpstreamEnabled; getUpstreamChannel
    // refuses access while it is false.
    public static boolean upstreamEnabled;

    public static final String TAG = "acme-push";

    public volatile static PushSdk2 instance;

    public static Context appContext;

    @NonNull
    public static MessageDispatcher upstreamCallbacks = new MessageDispatcher();

    @NonNull
    public static TokenDispatcher downstreamCallbacks = new TokenDispatcher();

    @NonNull
    public static PushReceiverProxy protoCallbacks = new PushReceiverProxy();

    @NonNull
    public DelegatingPushRouter dispatchRouter = new DelegatingPushRouter();

    // Null until the first isUiProcess call; after that the cached answer is reused for the life
    // of the process.
    public static AtomicBoolean uiProcessChecked = null;
    @Nullable
    public static PushObserver reportDelegate;

    @NonNull
    public PushInternalMarker upstreamChannel = new UpstreamManager();
    @Nullable
    public static LogDelegate logDelegate;

    public static void setAppContext(Context ctx) {
        appContext = ctx;
        RomProperty.ensureLoaded();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isUiProcess() {
        // Double-checked: the unlocked test avoids locking after the first call, and the second
        // test inside the lock keeps two threads from both computing.
        if (uiProcessChecked == null) {
            synchronized (PushSdk2.class) {
                if (appContext == null) {
                    // Throws only while nothing is cached; once cached, later calls return without
                    // checking the context.
                    throw new IllegalStateException("call setAppContext first.");
                }

                if (uiProcessChecked == null) {
                    uiProcessChecked = new AtomicBoolean(
                            ProcessUtils2.isMainProcess(ProcessUtils2.getProcessName())
                    );
                }
            }
        }
        return uiProcessChecked.get();
    }

    public static synchronized boolean isUpstreamEnabled() {
        return upstreamEnabled;
    }

    public static synchronized void setLogDelegate(LogDelegate logDelegate) {
        PushSdk2.logDelegate = logDelegate;
    }

    public static synchronized void setReportDelegate(PushObserver pushObserver) {
        reportDelegate = pushObserver;
    }

    @NonNull
    public static DownstreamCallbacks getDownstreamCallbacks() {
        return downstreamCallbacks;
    }

    @NonNull
    public static UpstreamCallbacks getUpstreamCallbacks() {
        return upstreamCallbacks;
    }

    @NonNull
    public static ProtoCallbacks getProtoCallbacks() {
        return protoCallbacks;
    }

    public static synchronized void init2(Context pkgContext,
                                          final boolean upstreamEnable, final boolean v2Enable,
                                          PushDispatcher delegatePushDispatcher, UpstreamListener delegatePushSender) {
        // An existing context is kept, so only the first context stored counts.
        if (getAppContext() == null) {
            setAppContext(pkgContext.getApplicationContext());
        }
        if (instance == null) {
            instance = new PushSdk2();
        }

        // Every call overwrites these flags, unlike the instance and the context.
        upstreamEnabled = upstreamEnable;
        upstreamCallbacks.setV2Enabled(v2Enable);

        // A null argument leaves any delegate set earlier in place rather than clearing it.
        if (delegatePushDispatcher != null) {
            instance.dispatchRouter.setDispatchDelegate(delegatePushDispatcher);
        }
        if (delegatePushSender != null) {
            instance.dispatchRouter.setSendDelegate(delegatePushSender);
        }
    }

    public static PushSdk2 getInstance() {
        if (instance == null) {
            synchronized (PushSdk2.class) {
                if (instance == null) {
                    // Only init2 creates the instance; this method throws instead.
                    throw new IllegalStateException("call init() first.");
                }
            }
        }
        return instance;
    }

    public static int logDebug(String tag, String message) {
        LogDelegate logDelegate;
        // The field is copied to a local so the null check and the call use the same delegate even
        // if setLogDelegate runs concurrently.
        if ((logDelegate = PushSdk2.logDelegate) != null) {
            return logDelegate.debug(tag, sanitize(message));
        }
        return Log.d(tag, sanitize(message));
    }

    public static int logInfo(String tag, String message) {
        LogDelegate logDelegate;
        if ((logDelegate = PushSdk2.logDelegate) != null) {
            return logDelegate.info(tag, sanitize(message));
        }
        return Log.i(tag, sanitize(message));
    }

    public static int logError(String tag, String message) {
        LogDelegate logDelegate;
        if ((logDelegate = PushSdk2.logDelegate) != null) {
            return logDelegate.error(tag, sanitize(message));
        }
        return Log.e(tag, sanitize(message));
    }

    // Takes the same path as logError, including the delegate's error method.
    public static int logFailure(String tag, String message) {
        LogDelegate logDelegate;
        if ((logDelegate = PushSdk2.logDelegate) != null) {
            return logDelegate.error(tag, sanitize(message));
        }
        return Log.e(tag, sanitize(message));
    }

    public static String sanitize(String message) {
        if (!TextUtils.isEmpty(message)) {
            // Every '@' becomes '#', e.g. "user@host" becomes "user#host"; null or "" pass through
            // unchanged.
            return message.replace("@", "#");
        }
        return message;
    }

    public static void reportEvent(String type, @NonNull Map<String, String> message) {
        PushObserver pushObserver;
        // A set observer must be a ReportDelegate, because it is cast without a check; with none
        // set, the event is only written to the error log.
        if ((pushObserver = PushSdk2.reportDelegate) != null) {
            ((ReportDelegate) pushObserver).report(type, message);
        } else {
            Log.e(TAG, "reportEvent, type=" + type + ", msg=" + message);
        }
    }

    public static void reportError(int error, String message) {
        Map<String, String> hashMap = new HashMap<>();
        // Masking with 0xffffffffL prints the code as unsigned, so -1 is reported as "4294967295".
        hashMap.put("err_type", String.valueOf(((long) error) & 0xffffffffL));
        // String.valueOf turns a null message into "null".
        hashMap.put("err_msg", String.valueOf(message));
        PushSdk2.reportEvent("050101030", hashMap);
    }

    @NonNull
    public PushInternalMarker getUpstreamChannel() {
        if (!isUpstreamEnabled()) {
            throw new IllegalStateException("upstream is not enabled.");
        }
        return this.upstreamChannel;
    }

    @NonNull
    public UpstreamListener getUpstreamSender() {
        // Returns the same router as getDispatcher, seen through its sender interface.
        return this.dispatchRouter;
    }

    @NonNull
    public PushDispatcher getDispatcher() {
        return this.dispatchRouter;
    }

    public interface UpstreamCallbacks {

    }

    public interface DownstreamCallbacks {

    }

    public interface ProtoCallbacks {

    }
}
