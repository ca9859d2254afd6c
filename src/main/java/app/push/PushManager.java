/*
 * Singleton that connects the push hub to the SDK and registers vendor push channels. setup adds
 * the PushDownstreamManager hub to the upstream and proto callbacks and to the dispatcher, and the
 * key types used depend on whether this is the UI process. scheduleRegister runs
 * registerPushChannels about one second later. A token-update message triggers retryToken, which
 * reruns registration after three seconds and stops once connectFailures reaches ten.
 * clearReportState and nextReportSeq keep a per-uid receive sequence in the "bigosdk_push" MMKV
 * store.
 */
package app.push;

import android.content.SharedPreferences;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.push.downstream.CallbackKey;
import app.push.downstream.DownstreamMessage;
import app.push.downstream.MessageCallback;
import app.push.downstream.PushDownstreamManager;
import app.push.downstream.PushReceiver2;
import app.util4.DelayedTaskRunner;
import com.tencent.mmkv.MMKVSharedPreferences;
import push.PushListener;
import push.PushReceiverProxy;
import sg.bigo.sdk.push.UidWrapper;

public class PushManager {

    public static PushManager INSTANCE = new PushManager();
    public PushDownstreamManager pushHub;
    /**
     * Each run counts one attempt, wipes the stored report state except the sequence and uid, then
     * registers every ready channel again.
     */
    public Runnable tokenRetryTask;
    /**
     * Nothing in this class resets it, so once it reaches 10 retryToken posts no further retries
     * on this instance.
     */
    public int connectFailures;
    public Runnable registerTask;

    public PushManager() {
        this.tokenRetryTask = new Runnable() {
            @Override
            public void run() {
                PushManager.incrementRetry(PushManager.this);
                clearReportState(PushManager.this);
                registerAllPush(PushManager.this);
            }
        };
        this.pushHub = new PushDownstreamManager();
        this.connectFailures = 0;
        this.registerTask = new Runnable() {
            @Override
            public void run() {
                // Other processes skip registration; in setup they register only TYPE_ONE.
                if (PushSdk2.isUiProcess()) {
                    registerAllPush(PushManager.this);
                } else {
                    PushSdk2.logInfo("acme-push", "push register, is not ui process, do nth.");
                }
            }
        };
    }

    public static int incrementRetry(PushManager pushMng) {
       // Post-increment, so the returned value is the count before this attempt, e.g. 0 on the
       // first retry.
       return pushMng.connectFailures++;
    }

    public static void clearReportState(PushManager pushMng) {
        pushMng.clearReportState();
    }

    public static void registerAllPush(PushManager pushMng) {
        pushMng.registerPushChannels();
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }


    /**
     * Needs PushSdk2.init2 first, because getInstance throws otherwise, and an app context for
     * isUiProcess. The upstream receiver is always added; the proto receiver only with a non-null
     * delegate.
     */
    public void setup(PushListener protoPushDelegate) {
        ((MessageDispatcher) PushSdk2.getUpstreamCallbacks()).addReceiver(this.pushHub);
        if (protoPushDelegate != null) {
            this.pushHub.addDelegate(protoPushDelegate);
            ((PushReceiverProxy) PushSdk2.getProtoCallbacks()).setReceiver(this.pushHub);
        }

        if (PushSdk2.isUiProcess()) {
            PushSdk2.getInstance().getDispatcher()
                    .register(CallbackKey.TYPE_ZERO, this.pushHub);

            PushSdk2.getInstance().getDispatcher()
                    .register(CallbackKey.TYPE_ONE, this.pushHub);

            this.pushHub.getReceiver();

            // Re-request the token when the server signals a token update
            MessageCallback messageCallback = new MessageCallback() {
                @Override
                public void onMessage(UidWrapper uid, @NonNull DownstreamMessage message) {
                    PushSdk2.logInfo("acme-push", "sign update token, " + message);
                    retryToken();
                }
            };
            this.pushHub.registerSubTypeCallback(1, 1, messageCallback);

        } else {
            PushSdk2.getInstance().getDispatcher()
                    .register(CallbackKey.TYPE_ONE, this.pushHub);
        }
    }

    public void scheduleRegister() {
        // The hub is initialised right away, before the delayed registration task runs.
        DelayedTaskRunner.postDelayed(this.registerTask, 1000L);
        this.pushHub.initialize();
    }

    public void retryToken() {

        if (connectFailures >= 10) {
            PushSdk2.logError("acme-push", "re get token times over 10.");
        } else {
            DelayedTaskRunner.postDelayed(this.tokenRetryTask, 3000L);
        }
    }

    @WorkerThread
    public final void registerPushChannels() {
        SystemClock.elapsedRealtime();

        PushConfig.checkVivoSupport(PushSdk2.getAppContext());

            // If xiaomi push is configured, register
            if (PushConfig.isMiReady()) {
                // Not wrapped in a try, so an exception from the Xiaomi client propagates and the
                // channels after it are not registered on this run.
                MiPushRegistrar.registerMiPush(PushSdk2.getAppContext());
                PushSdk2.logInfo("acme-push", "push register Mi push");
            }

            // If Huawei push is configured, register
            if (PushConfig.isHuaweiReady()) {
                HuaweiPushRegistrar.requestToken(PushSdk2.getAppContext());
                PushSdk2.logInfo("acme-push", "push register Huawei push");
            }

            // If oppo push is configured, register
            if (PushConfig.isOppoReady()) {
                try {
                    OppoPushRegistrar.registerOppoPush(PushSdk2.getAppContext());
                    PushSdk2.logInfo("acme-push", "push register Oppo push");
                } catch (Exception e) {
                    PushSdk2.logFailure("acme-push", "register oppo push error.");
                    // Clearing the stored config makes isOppoReady() false, so later retries skip
                    // Oppo instead of failing again.
                    PushConfig.setOppoConfig(false, "", "");
                }
            }

            // If vivo push is configured, register
            if (PushConfig.isVivoEnabled()) {
                try {
                    VivoPushHelper.registerVivoPush(PushSdk2.getAppContext());
                    VivoPushHelper.turnOnVivoPush(PushSdk2.getAppContext());
                    PushSdk2.logInfo("acme-push", "push register Vivo push");
                } catch (Exception e) {
                    PushSdk2.logFailure("acme-push", "register vivo push error.");
                    // As with Oppo, a failure switches Vivo off for later runs.
                    PushConfig.setVivoConfig(false);
                }
            }
        }

    public final void clearReportState() {

        PushSdk2.getAppContext();

        SharedPreferences sp = MMKVSharedPreferences.mmkvWithID("bigosdk_push");
        int i = sp.getInt("report_receive_push_seq", 0);
        UidWrapper uid = UidWrapper.fromSP(sp, "report_uid");
        SharedPreferences.Editor edit = sp.edit();
        // clear wipes every key, so the sequence is read first and written back in the same edit,
        // and the uid is saved again after apply.
        edit.clear();
        edit.putInt("report_receive_push_seq", i);
        edit.apply();
        uid.saveToSP( sp, "report_uid");
    }

    public int nextReportSeq(UidWrapper uid) {
        // Without an app context the sequence is not advanced and 0 is returned.
        if (PushSdk2.getAppContext() == null) {
            return 0;
        }
        PushSdk2.getAppContext();

        SharedPreferences sp = MMKVSharedPreferences.mmkvWithID("bigosdk_push");
        int seq = sp.getInt("report_receive_push_seq", 0);
        UidWrapper uid2 = UidWrapper.fromSP(sp, "report_uid");
        SharedPreferences.Editor edit = sp.edit();
        // A different uid restarts the count: a stored seq of 4 with the same uid returns 5, while
        // a new uid returns 1 and stores that uid.
        if (!uid2.equals(uid)) {
            seq = 0;
            uid.saveToSP(sp, "report_uid");
        }
        // Widening to long before adding one turns Integer.MAX_VALUE into 2147483648, which the
        // int cast wraps to Integer.MIN_VALUE.
        int i = (int) (((long) seq) + 1);
        edit.putInt("report_receive_push_seq", i);
        // commit writes synchronously before the number is returned, unlike the apply in
        // clearReportState.
        edit.commit();
        return i;
    }

    public PushReceiver2 getPushHub() {
        return this.pushHub;
    }
}
