package app.crash;

import android.text.TextUtils;
import android.util.Log;

import crash2.CrashPrefs;

import sg.bigo.crashreporter.base.StepHashMap;

public class JavaCrashInfo extends CrashInfoBase implements ReportValidator {

    public Thread thread;
    public Throwable throwable;
    public boolean isCaught = false;

    @Override
    public StepHashMap<String, String> buildParams() {
        StepHashMap<String, String> params;
        // prepareExtras runs only when extras has entries; otherwise the params start empty.
        if(extras != null && !extras.isEmpty()) {
            prepareExtras();
            params = new StepHashMap<>(extras);
        } else {
            params = new StepHashMap<>();
        }
        params.put("crash_type", "java");
        params.put("crash_report_first", "true");
        params.put("is_catched_exception", String.valueOf(isCaught));

        if (thread != null) {
            params.put("crash_thread_name", thread.getName());
            params.put("crash_thread_state",thread.getState().name());
        }
        if (throwable != null) {
            params.put("crash_exception_name", throwable.getClass().getName());
            // Walks to the innermost cause. For a RuntimeException wrapping
            // IOException("timeout"), crash_message is "timeout".
            Throwable rootCause = throwable;
            while (rootCause.getCause() != null) {
                rootCause = rootCause.getCause();
            }
            if (!TextUtils.isEmpty(rootCause.getMessage())) {
                params.put("crash_message", rootCause.getMessage());
            } else if (!TextUtils.isEmpty(throwable.getMessage())) {
                params.put("crash_message", throwable.getMessage());
            } else {
                params.put("crash_message", "");
            }

            params.put("crash_thread_stack", Log.getStackTraceString(throwable));

            // The tag comes from the root cause's stack; if that key is empty, the outer
            // throwable's stack is used.
            String crashTag = sg.bigo.crashreporter.CrashReportHelper.buildMethodKey(rootCause.getStackTrace());
            params.put("crash_thread_tag", !TextUtils.isEmpty(crashTag) ? crashTag : sg.bigo.crashreporter.CrashReportHelper.buildMethodKey(throwable.getStackTrace()));
        }

        return params;
    }

    @Override
    public boolean isValid(String crashHash) {
        return CrashPrefs.saveStatisReportMsg(crashHash);
    }
}
