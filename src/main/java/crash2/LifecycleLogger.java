/*
 * Records a rolling trace of activity lifecycle events and sends a boot event the first time the
 * app comes to the foreground in the main process. startWithExtras creates the log with a bound of
 * 30 and registers an ActivityLifecycleListener through ActivityTracker. ActivityTracker.init must
 * therefore already have stored an application, or nothing is recorded. Entries are a simple class
 * name plus a code, such as "MainActivity,c;" for create, r for resume, p for pause and d for
 * destroy. "fg;" and "bg;" are added when the started-activity count leaves or reaches zero.
 */
package crash2;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

import app.report2.StatsSdk;
import app.config2.ConfigHolder;
import app.config2.RuntimeFlags;
import app.util7.AppInfoUtils;
import app.util7.ProcessUtils2;

import sg.bigo.crashreporter.base.BoundedLinkedList;

public class LifecycleLogger {

    /**
     * Null until start or startWithExtras runs, so getEventLog returns null before then.
     */
    public static BoundedLinkedList<String> eventLog;

    public static BoundedLinkedList getEventLog() {
        return eventLog;
    }

    /**
     * Within this file it is only ever set to true, right after the boot event is reported, so
     * later foregrounds in the process skip the report.
     */
    public static volatile boolean foreground = false;

    public static boolean isForeground() {
        return foreground;
    }

    public static boolean setForeground(boolean value) {
        foreground = value;
        return value;
    }

    public static boolean isForegroundState() {
        return foreground;
    }

    public static void start() {
        startWithExtras(null);
    }

    public static void startWithExtras(@Nullable final Map<String, String> extras) {
        eventLog = new BoundedLinkedList<String>(30);

        ActivityTracker.registerCallback(new ActivityLifecycleListener() {

            @Override
            public void onBackgrounded() {
                eventLog.add("bg;");
                super.onBackgrounded();
            }


            @Override
            public void onForegrounded() {
                eventLog.add("fg;");


                // All three must hold: uploading is enabled, no boot event has been sent yet, and
                // this is the main process.
                if (RuntimeFlags.uploadEnabled && !isForeground()
                        && ProcessUtils2.isMainProcess(ProcessUtils2.getProcessName())) {
                    Map<String, String> bootFlagEvent = new LinkedHashMap<String, String>();

                    bootFlagEvent.put("boot_flag", "true");

                    bootFlagEvent.put("package_name", AppInfoUtils.getPackageName());
                    bootFlagEvent.put("version_name", AppInfoUtils.getVersionName());

                    // Extras are added last, so a key such as package_name in extras replaces the
                    // built-in value. The LinkedHashMap keeps insertion order.
                    if (extras != null)
                        bootFlagEvent.putAll(extras);

                    ConfigHolder.getInstance().getListener();

                    StatsSdk.getDefaultInstance().reportEventDefer("050101999", bootFlagEvent);

                    setForeground(true);
                }
                super.onForegrounded();
            }


            @Override
            public void onCreate(Activity activity, Bundle savedInstanceState) {
                eventLog.add(activity.getClass().getSimpleName() + ",c;");
                super.onCreate(activity, savedInstanceState);
            }


            @Override
            public void onResume(Activity activity) {
                eventLog.add(activity.getClass().getSimpleName() + ",r;");
                super.onResume(activity);
            }


            @Override
            public void onPause(Activity activity) {
                eventLog.add(activity.getClass().getSimpleName() + ",p;");
                super.onPause(activity);
            }


            @Override
            public void onDestroy(Activity activity) {
                eventLog.add(activity.getClass().getSimpleName() + ",d;");
                super.onDestroy(activity);
            }
        });
    }
}
