/*
 * Forwards crash-handling setup, with its callback, to CrashReporterHelper.init.
 */
package app.crash2;

import android.app.Application;

import app.config2.CrashConfig;

public class CrashInitializer {
  public static void init(Application application, CrashConfig.Callback callback) {
    CrashReporterHelper.init(application, callback);
  }
}
