/*
 * Entry point for setting up crash reporting. builder registers the application with
 * ActivityTracker and collects settings into the shared CrashConfig instance and RuntimeFlags.
 * init then checks every required key, starts lifecycle logging and installs crash handlers
 * through CrashInitializer. It also prestarts executor threads and schedules the exit-info check.
 * The application init passes on is the one the Builder registered with ActivityTracker.
 */
package app.crash2;

import android.app.Application;

import androidx.annotation.NonNull;

import app.config2.CrashConfig;
import app.config2.RuntimeFlags;
import app.config2.SdkInfoProvider;
import crash.CrashExitInfoSource;
import crash2.ActivityTracker;
import crash2.CrashExecutors;
import crash2.LifecycleLogger;
import crashlog.CrashLogSender;

public final class CrashSdk {
  public static Builder builder(Application application) {
    return new Builder(application);
  }

  public static void init(@NonNull CrashConfig config) {

    // every required key must be set
    for (String key : CrashConfig.KEY_NAMES) {
      // A missing key aborts before any handler is installed; for an unset key k the message is "k
      // is null".
      if (CrashConfig.isMissing(key)) {
        throw new IllegalArgumentException(key + " is null");
      }
    }

    LifecycleLogger.start();

    CrashInitializer.init(ActivityTracker.getApplication(), config.getCallback());

    CrashExecutors.prestartCoreThreads();

    CrashExitInfoSource.scheduleExitCheck();
  }

  public static class Builder {
    public final CrashConfig config;

    public Builder(Application application) {
      ActivityTracker.init(application);
      config = CrashConfig.getInstance();
    }

    public final Builder put(String key, Object value) {
      config.putCustomInfo(key, value);
      return this;
    }

    public final Builder setMode(int mode) {
      // Writes the static flag directly, so it takes effect for the whole process immediately, not
      // at build.
      RuntimeFlags.runMode = mode;
      return this;
    }

    /**
     * Sets RuntimeFlags.anrEnabled.
     */
    public final Builder setDebug(boolean enabled) {
      RuntimeFlags.anrEnabled = enabled;
      return this;
    }

    public final Builder setAppStartTime(long appStartTime) {
      config.setStartTime(appStartTime);
      return this;
    }

    public final Builder setConfig(SdkInfoProvider config) {
      CrashLogSender.getInstance().setConfig(config);
      return this;
    }

    public final Builder setCallback(CrashConfig.Callback callback) {
      config.setCallback(callback);
      return this;
    }

    /**
     * Returns the same config object this Builder filled; pass it to CrashSdk.init.
     */
    public final CrashConfig build() {
      return config;
    }
  }
}
