package app.util9;

import android.text.TextUtils;

import java.io.File;

import crash2.CrashExecutors;
import crashlog.CrashLogSender;

/**
 * Sends a crash log file (native crash or ANR, as xCrash wrote it) to the crash server, off the
 * crashing thread.
 */
public final class CrashUploader {

    private CrashUploader() {
    }

    public static void upload(final String logPath) {
        if (TextUtils.isEmpty(logPath)) {
            return;
        }
        CrashExecutors.execute(new Runnable() {
            @Override
            public void run() {
                CrashLogSender.getInstance().upload(new File(logPath));
            }
        });
    }

    /** An ANR trace once its report was built from it. */
    public static void processLogFile(String logPath) {
        upload(logPath);
    }
}
