/*
 * Installs native and Java crash capture and turns each crash into a report. init configures
 * XCrash parameters, lets AnrManager adjust them and starts XCrash with a native callback. It then
 * puts its own default uncaught-exception handler in front of the previous one. A native crash
 * goes through reportNativeCrash: parseTombstone parses and filters the tombstone, which may be
 * copied to external storage, is uploaded, and is enriched with library and stack tags from
 * StackTraceFormatter. The callback and CrashReportHelper then receive it. reportJavaCrash hands
 * the thread and throwable to the callback, then reports.
 */
package app.crash2;

import android.app.Application;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.anr.AnrManager;
import app.anr.DiagnosticUtils;
import app.config2.CrashConfig;
import app.config2.RuntimeFlags;
import app.crash.JavaCrashInfo;
import app.crash.NativeCrashInfo;
import app.log.LogFacadeLite;
import app.util7.AppContext;
import app.util7.HashUtils;
import app.util9.CrashUploader;

import crash2.ActivityTracker;
import crash2.CrashPrefs;

import sg.bigo.common.FileUtils;
import sg.bigo.crashreporter.CrashReportHelper;

import xcrash.ICrashCallback;
import xcrash.TombstoneParser;
import xcrash.XCrash;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class CrashReporterHelper {
  public final static String TAG = CrashReporterHelper.class.getSimpleName();
  // tombstone entries kept in the report
  public static final String[] KEYS = new String[]{
    "Abort message",
    "pname", // process name
    "tname", //crashed thread name
    "signal",
    "code",
    "Crash type",
    "java stacktrace",
    "backtrace",
    "tid",
    "Rooted",
    "stack",
    "build id",
    "other threads",
    "open files",
    "registers",
    "fault addr",
  };

  public static String getTag() {
    return TAG;
  }

  public static void onNativeCrash(String path, String emergency, CrashConfig.Callback callback) {
    reportNativeCrash(path, emergency, callback);
  }

  public static void onJavaCrash(Thread thread, Throwable ex, CrashConfig.Callback callback) {
    reportJavaCrash(thread, ex, callback);
  }

  //入口方法 : 初始化xCrash
  public static void init(final Application application, final CrashConfig.Callback callback) {

    // called once a native crash log has been written
    ICrashCallback xCallback = new ICrashCallback() {
      @Override
      public void onCrash(String logPath, String emergency) throws Exception {
        LogFacadeLite.info(TAG, "log path: " + (logPath != null ? logPath : "(null)") + ", emergency: " + (emergency != null ? emergency : "(null)"));
        // With uploadEnabled false the tombstone file is only uploaded; with it true the full
        // native report path runs, which also uploads the file.
        if (!RuntimeFlags.uploadEnabled) {
          if (!TextUtils.isEmpty(logPath)) {
            CrashUploader.upload(logPath);
          }
        } else {
          onNativeCrash(logPath, emergency, callback);
        }
      }
    };

    // xCrash SDK时间打点
    Log.i(TAG, "xCrash SDK init: start");
    markInitStart();
    XCrash.InitParameters xCrashArgs = new XCrash.InitParameters();
    xCrashArgs.enableNativeCrashHandler();
    xCrashArgs.setAppVersion(null);
    // Rethrow lets a Java exception continue to the next handler after XCrash has seen it.
    xCrashArgs.setJavaRethrow(true);
    xCrashArgs.setJavaDumpAllThreads(false);
    // XCrash keeps no Java crash logs and at most three native ones on disk.
    xCrashArgs.setJavaLogCountMax(0);
    xCrashArgs.setLogDir(null);
    xCrashArgs.setNativeCallback(xCallback);
    xCrashArgs.setNativeLogCountMax(3);
    XCrash.InitParameters parameters = xCrashArgs.setPlaceholderSizeKb(512);
    // The ANR manager must configure the parameters before XCrash.init consumes them.
    initXCrash(parameters, callback);
    XCrash.init(application, parameters);
    markInitEnd();
    Log.i(TAG, "xCrash SDK init: end");

    //默认的UncaughtExceptionHandler
    final Thread.UncaughtExceptionHandler defaultHandler =
      Thread.getDefaultUncaughtExceptionHandler();

    //设置全局UncaughtExceptionHandler：用于捕获Java Crash
    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
      @Override
      public void uncaughtException(@NonNull Thread thread, @NonNull Throwable ex) {

        // The previous handler runs in finally, so a failing report or a disabled upload flag does
        // not stop the crash from reaching it; with no previous handler nothing further runs.
        try {
          if (RuntimeFlags.uploadEnabled) {
            onJavaCrash(thread, ex, callback);
          }
        } catch (final Exception e) {
          LogFacadeLite.error(TAG, e.getMessage());
        } finally {
          if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
          }
        }
      }
    });
  }

  public static void initXCrash(XCrash.InitParameters xCrashArgs, CrashConfig.Callback callback) {
    AnrManager.INSTANCE.configure(xCrashArgs, callback);
  }

  /**
   * Returns "" when the map is null, empty or lacks the key; a key present with a null value
   * returns null.
   */
  public static String getMapValue(String key, Map<String, String> parse) {
    if (parse == null || parse.isEmpty() || !parse.containsKey(key)) {
      return "";
    }
    return parse.get(key);
  }

  /**
   * An empty value or one that fails to parse, e.g. "12a", keeps defVal; "42" yields 42.
   */
  public static int getIntValue(String key, Map<String, String> parse, int defVal) {
    try {
      String value = getMapValue(key, parse);
      if (!TextUtils.isEmpty(value)) {
        defVal = Integer.parseInt(value);
      }
    } catch (Throwable t) {
    }
    return defVal;
  }

  public static void reportNativeCrash(String logPath, String emergency, CrashConfig.Callback callback) {
    // The info object is created outside the try, so a failure partway through is attached to it
    // by addReportError and the partial report is still sent at the end.
    NativeCrashInfo task = new NativeCrashInfo();
    try {
      CrashPrefs.recordJniCrashTime();
      //解析Tombstone文件
      Map<String, String> parse = parseTombstone(logPath, emergency);

      // Only non-release runs keep a copy of the tombstone on external storage.
      if (!RuntimeFlags.isReleaseMode()) {
        copyLogToStorage(logPath);
      }
      CrashUploader.upload(logPath);

      String backtraces = getMapValue("backtrace", parse);
      String nativeTag = StackTraceFormatter.getNativeTag(backtraces);

      // true scans frames top-down for the first bundled library, false bottom-up for the last
      // one.
      String crashModule = StackTraceFormatter.findCrashLibrary(backtraces, true);
      String riskModule = StackTraceFormatter.findCrashLibrary(backtraces, false);

      parse.put("crash_lib", crashModule);
      parse.put("crash_lib1", riskModule);
      parse.put("native_tag", nativeTag);
      // The MD5 turns the variable-length native tag into a fixed-length string.
      parse.put("native_md5", HashUtils.md5(nativeTag));
      AnrManager.INSTANCE.isEnabled();
      parse.put("crash_from_dump", String.valueOf(false));
      String threadName = getMapValue("tname", parse).trim();
      // The raw trimmed name goes on the task, while the map also carries the digit-stripped form
      // from normalizeThreadName.
      parse.put("format_thread_name", StackTraceFormatter.normalizeThreadName(threadName));
      task.threadName = threadName;
      getIntValue("tid", parse, 0);
      task.threadStack = getMapValue("java stacktrace", parse);
      task.threadTag = StackTraceFormatter.getJavaTag(task.threadStack);
      // Without a callback, parse is never attached to the task, so the report carries no extras.
      if (callback != null) {
        if (!TextUtils.isEmpty(task.threadTag)) {
          parse.put("crash_thread_tag", task.threadTag);
        }
        task.extras = parse;
        // Type 2 is passed for native crashes here, as 0 is for Java crashes in reportJavaCrash.
        callback.onCrashCaptured(2, null, parse);
        callback.onExtraDataReady(parse, task.threadName);
      }
      LogFacadeLite.info(TAG, "onCrash callback finished");
    } catch (Throwable t) {
      CrashReportHelper.addReportError(task, t);
    }
    CrashReportHelper.reportCrash(task);
  }

  /**
   * In test mode every parsed entry is returned unfiltered. Otherwise only keys listed in KEYS
   * survive. Stack, other threads, open files, and any other value longer than 20,000 characters
   * except backtrace are stored gzip-compressed. An IOException returns a new empty HashMap rather
   * than null, so the caller's put calls still work.
   */
  public static Map<String, String> parseTombstone(String tombstone, String emergency) {
    try {
      if (RuntimeFlags.isTestMode()) {
        return TombstoneParser.parse(tombstone, emergency);
      }
      Map<String, String> map = new HashMap<>();
      String[] extraKeys = null;
      // keep only the listed entries; large ones are compressed
      Map<String, String> parse = TombstoneParser.parse(tombstone, emergency);
      for (Map.Entry<String, String> entry : parse.entrySet()) {
        if (CrashReporterHelper.containsKey(entry.getKey(), KEYS)
          || CrashReporterHelper.containsKey(entry.getKey(), extraKeys)) {
          if ("stack".equals(entry.getKey()) || "other threads".equals(entry.getKey())
            || "open files".equals(entry.getKey()) || "logcat".equals(entry.getKey())
            || "memory info".equals(entry.getKey()) || "memory map".equals(entry.getKey())
            || (entry.getValue() != null && entry.getValue().length() > 20_000 && !"backtrace".equals(entry.getKey()))) {
            map.put(entry.getKey(), DiagnosticUtils.gzipCompress(entry.getValue()));
          } else {
            map.put(entry.getKey(), entry.getValue());
          }
        }
      }
      return map;
    } catch (IOException e) {
      LogFacadeLite.error(TAG, e.getMessage());
    }
    return new HashMap<>();
  }

  /**
   * From Android Q on, unless legacy external storage is kept, the copy goes to an app-specific
   * tombstones folder; otherwise it goes to <package>/debug/ under the external storage root. The
   * file keeps its name, e.g. logs/t1.txt becomes tombstones/t1.txt. It is copied only while
   * storage is mounted, and any exception is logged, not thrown.
   */
  public static void copyLogToStorage(String logPath) {
    if (TextUtils.isEmpty(logPath)) {
      return;
    }
    try {
      File dir;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
        dir = new File(AppContext.getAppContext().getExternalFilesDir(null), "tombstones");
      } else {
        dir = new File(Environment.getExternalStorageDirectory(), ActivityTracker
          .getApplication().getPackageName() + "/debug/");
      }
      if (!dir.isDirectory()) {
        dir.mkdirs();
      }
      File log = new File(logPath);
      File copy = new File(dir, logPath.substring(logPath.lastIndexOf("/") + 1));
      if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
        LogFacadeLite.info(TAG, "saving crash log file to /sdcard: " + log + "->" + copy);
        FileUtils.copyFile(log, copy);
      }
    } catch (Exception e) {
      LogFacadeLite.error(TAG, "copyLog2LocalStorage failed : " + e.getMessage());
    }

  }

  /**
   * The callback gets a fresh map to fill; it becomes the report's extras, and any exception it
   * throws is attached to the task before reporting.
   */
  public static void reportJavaCrash(Thread thread, Throwable ex, CrashConfig.Callback callback) {
    JavaCrashInfo task = new JavaCrashInfo();
    try {
      task.thread = thread;
      task.throwable = ex;
      if (callback != null) {
        Map<String, String> params = new HashMap<>();
        task.extras = params;
        callback.onCrashCaptured(0, ex, params);
        callback.onUncaughtException(thread, ex);
      }
    } catch (Throwable t) {
      CrashReportHelper.addReportError(task, t);
    }
    CrashReportHelper.reportCrash(task);
  }

  /**
   * Matching is exact and case-sensitive; an empty key or a null array gives false.
   */
  public static boolean containsKey(String key, String[] keys) {
    if (TextUtils.isEmpty(key) || (keys == null)) {
      return false;
    }
    for (String k : keys) {
      if (key.equals(k)) {
        return true;
      }
    }
    return false;
  }

  public static void markInitStart() {
    SystemClock.elapsedRealtime();
  }

  public static void markInitEnd() {
    SystemClock.elapsedRealtime();
  }

}
