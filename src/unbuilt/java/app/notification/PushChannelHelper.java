/*
 * Creates a notification channel on API 26 and later. createChannelAsync checks the API level on
 * the calling thread. It then posts a task through StatsController. That task returns early when
 * ProtoPushService reports the channel as created. Otherwise it takes the display name from a
 * string resource, or a fixed fallback if that is empty, and stores whether creation succeeded.
 */
package app.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import push.ProtoPushService;
import push.StatsController;

import sg.bigo.fire.R;

public class PushChannelHelper {

    /**
     * Static entry point used by the posted task; it only forwards to createNotificationChannel.
     */
    public static boolean createChannel(PushChannelHelper pushChannelHelper, Context context, String str, String str2, int i) {
        return pushChannelHelper.createNotificationChannel(context, str, str2, i);
    }

    public void createChannelAsync(final Context context) {
        // NotificationChannel exists only from API 26, so older devices return before anything is
        // posted.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        StatsController.post(new Runnable() {
            @Override
            public void run() {
                if (ProtoPushService.isChannelCreated(context)) {
                    return;
                }
                String string = context.getString(R.string.vo);
                if (TextUtils.isEmpty(string)) {
                    string = "System Default Channel";
                }
                // Uses a fixed channel id and importance 3, which is the platform's
                // IMPORTANCE_DEFAULT.
                boolean createChannel = PushChannelHelper.createChannel(PushChannelHelper.this, context, "Heytap PUSH", string, 3);
                // Stores false as well as true, for the isChannelCreated check on later calls.
                ProtoPushService.setChannelCreated(context, createChannel);
            }
        });
    }

    @TargetApi(26)
    public final boolean createNotificationChannel(Context context, String str, String str2, int i) {
        if (context == null) {
            return false;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        if (notificationManager == null) {
            return false;
        }
        NotificationChannel notificationChannel = new NotificationChannel(str, str2, i);
        notificationManager.createNotificationChannel(notificationChannel);
        return true;
    }
}
