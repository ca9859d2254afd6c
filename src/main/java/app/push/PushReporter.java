/*
 * Builds analytics reports for push events and runs background push work under a partial wake
 * lock. The three report helpers fill in different fields and all funnel into report, which drops
 * every event except 100, draws a sequence number from PushManager and sends a string map through
 * PushSdk2.reportEvent. runWithWakeLock wraps a task so the lock is released when it ends, and
 * setReceiverEnabled switches a manifest component on or off.
 */
package app.push;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.push.message.PushMessage;
import push.provider.PushProviderHelper;
import sg.bigo.core.task.AppExecutors;
import sg.bigo.core.task.TaskType;
import sg.bigo.sdk.push.UidWrapper;

public class PushReporter {
    /**
     * 用于上报无法封装成 push message 的场景.
     */
    public static void reportEvent(int event, UidWrapper uid, int pushType, int messageType) {
        // No message exists here, so sequence, subtype and delay are 0 and stat is null, which
        // leaves the stat and delay_time keys out of the report.
        report(event, uid, pushType, 0, messageType, 0, 0, null);
    }

    /**
     * 上报 push message 相关的数据.
     */
    public static void reportMessage(int event, UidWrapper uid, PushMessage message) {
        // Delay is passed as 0, so delay_time is never added for these reports.
        report(event, uid, message.origin, message.seq, message.type, message.subType, 0, message.getStat());
    }

    /**
     * 上报延时信息相关的数据.
     */
    public static void reportDelayedMessage(int event, UidWrapper uid, PushMessage message, long delayTime) {
        report(event, uid, message.origin, message.seq, message.type, message.subType, delayTime, message.getStat());
    }

    public static void report(int event, UidWrapper uid, int pushType, long msgSeqId, int pushMsgType, int pushMsgSubType, long delayTime, String stat) {
        PushSdk2.logInfo("bigo-push", "report, needReport=false, uid=" + uid + ", event=" + event + ", push_type=" + pushType +
                ", msg_seqId=" + msgSeqId + ", push_msg_type=" + pushMsgType + ", push_msg_sub_type=" + pushMsgSubType + ", delay_time=" + delayTime + ", stat_json=" + stat);
        // only event 100 is reported
        if (event != 100) {
            PushSdk2.logInfo("bigo-push", "no need report return, event=" + event);
            return;
        }
        // The sequence is drawn only after the event filter, so skipped events do not consume
        // numbers.
        int reportSeq = PushManager.getInstance().nextReportSeq(uid);
        Map<String, String> extra = new HashMap<>(32);
        if (!TextUtils.isEmpty(stat)) {
            extra.put("stat", stat);
        }
        // Masking widens the int as unsigned: a sequence of -1 is sent as 4294967295 rather than a
        // negative number.
        extra.put("report_seq", String.valueOf(0xFFFFFFFFL & reportSeq));
        extra.put("push_event", String.valueOf(event));
        extra.put("push_type", String.valueOf(pushType));
        extra.put("msg_seqid", String.valueOf(msgSeqId));
        extra.put("push_msg_type", String.valueOf(pushMsgType));
        extra.put("push_msg_sub_type", String.valueOf(pushMsgSubType));
        extra.put("real_time", String.valueOf(SystemClock.elapsedRealtime()));
        // Only delays above 1000 are sent; a delay of exactly 1000 is left out, while 1001 is
        // included.
        if (delayTime > 1000) {
            extra.put("delay_time", String.valueOf(delayTime));
        }

        PushSdk2.reportEvent("050101019", extra);
    }

    /**
     * 运行后台任务，执行期间持有 wake lock
     */
    public static void runWithWakeLock(Context context, TaskType type, final Runnable runnable, String tag) {
        if (type == null || runnable == null) {
            return;
        }
        // Without a context or a PowerManager, the task goes straight to AppExecutors on the given
        // type with no wake lock; type is not used on the wake-lock path.
        if (context == null) {//指定线程去执行
            AppExecutors.get().execute(type, runnable);
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {//指定线程去执行
            AppExecutors.get().execute(type, runnable);
            return;
        }
        final PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        // Because the lock is not reference counted, the single release below frees it; the
        // 30-second timeout frees it if the task never finishes.
        wl.setReferenceCounted(false);
        wl.acquire(1000 * 30);
        Runnable wrapRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    PushSdk2.logFailure("bigo-push", "ensure run task error");
                    PushSdk2.reportError(2, "ensure run task error，" + e);
                } finally {
                    // The 30-second timeout may already have released the lock before a long task
                    // ends.
                    if (wl.isHeld()) {
                        wl.release();
                    }
                }
            }
        };
        // The wrapper goes through PushProviderHelper.postWhenProviderReady instead of the
        // executor; any exception from the task is logged and reported as error 2, not rethrown.
        PushProviderHelper.postWhenProviderReady(context, wrapRunnable);
    }

    @SuppressLint("WrongConstant")
    public static void setReceiverEnabled(Context context, Class cls, boolean enabled) {
        ComponentName componentName = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the process running while the component state changes.
        pm.setComponentEnabledSetting(componentName, enabled ?
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
