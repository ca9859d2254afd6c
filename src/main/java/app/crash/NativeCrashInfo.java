package app.crash;

import android.os.Looper;
import android.text.TextUtils;

import crash2.CrashPrefs;

import sg.bigo.crashreporter.base.StepHashMap;

public class NativeCrashInfo extends CrashInfoBase implements ReportValidator {

    public String threadName;
    public String threadStack;
    public String threadTag;

    @Override
    public StepHashMap<String, String> buildParams() {
        StepHashMap<String, String> params;
        if(extras != null && !extras.isEmpty()) {
            prepareExtras();
            params = new StepHashMap<>(extras);
        } else {
            params = new StepHashMap<>();
        }
        params.put("crash_type", "native");
        // A null or empty threadName is reported as "unknown".
        params.put("crash_thread_name", !TextUtils.isEmpty(threadName) ? threadName : "unknown");
        params.put("crash_report_first", "true");
        params.put("is_catched_exception", "false");

        // The main thread's stack is taken when buildParams runs, not when the crash happened.
        // Stack and tag come from two separate getStackTrace calls.
        Thread mainThread = Looper.getMainLooper().getThread();
        params.put("main_thread_stack", sg.bigo.crashreporter.CrashReportHelper.formatStackTrace(mainThread.getStackTrace()));
        params.put("main_thread_tag", sg.bigo.crashreporter.CrashReportHelper.buildMethodKey(mainThread.getStackTrace()));

        // A recorded stack is used first, and threadTag is put even if it is empty.
        if (!TextUtils.isEmpty(threadStack)) {
            params.put("crash_thread_stack", threadStack);
            params.put("crash_thread_tag", threadTag);
        } else {
            // Otherwise a live thread is looked up by the raw threadName, which may be null. If
            // none is found, stack and tag are empty strings.
            Thread triggerThread = sg.bigo.crashreporter.CrashReportHelper.findThreadByName(threadName);
            params.put("crash_thread_stack", triggerThread != null ? sg.bigo.crashreporter.CrashReportHelper.formatStackTrace(triggerThread.getStackTrace()) : "");
            params.put("crash_thread_tag", triggerThread != null ? sg.bigo.crashreporter.CrashReportHelper.buildMethodKey(triggerThread.getStackTrace()) : "");
        }

        return params;
    }

    @Override
    public boolean isValid(String crashHash) {
        return CrashPrefs.saveStatisReportMsg(crashHash);
    }
}
