/*
 * Writes log lines through the Xlog native library without blocking callers. getInstance builds
 * one instance, configures the file appender and starts a worker thread running run. The level
 * methods check that Xlog is enabled and its library answers, then wrap the line in a pooled
 * LogEvent and queue it; the worker takes events in order, writes each with the matching Xlog call
 * and recycles it. loadNativeLibrary probes the library once per process and caches the answer.
 */
package app.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.tencent.mars.xlog.Xlog;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

import app.util7.AppContext;
import app.util7.AppInfoUtils;
import app.util7.NativeLoader2;
import app.util7.ProcessUtils2;

/**
 * Logger whose level methods only queue an event. This object is also the Runnable of the single
 * worker thread that writes the events through Xlog.
 */
public class XlogLogger implements Logger, Runnable{
    /**
     * Volatile so the double-checked read in getInstance sees a fully initialized object.
     */
    public static volatile XlogLogger instance;

    /* android.util.Log level */
    public int level = android.util.Log.VERBOSE;
    public static volatile boolean enabled = true;
    public LinkedBlockingQueue<LogEvent> eventQueue = new LinkedBlockingQueue<>();
    public Thread worker;

    /**
     * openAppender only looks up levels it has range-checked to VERBOSE..ERROR, all of which are
     * present here.
     */
    public final static SparseIntArray levelMap = new SparseIntArray();

    static {
        levelMap.put(android.util.Log.VERBOSE, Xlog.LEVEL_VERBOSE);
        levelMap.put(android.util.Log.DEBUG, Xlog.LEVEL_DEBUG);
        levelMap.put(android.util.Log.INFO, Xlog.LEVEL_INFO);
        levelMap.put(android.util.Log.WARN, Xlog.LEVEL_WARNING);
        levelMap.put(android.util.Log.ERROR, Xlog.LEVEL_ERROR);
    }

    public static XlogLogger getInstance() {
        if (instance == null) {
            synchronized (XlogLogger.class) {
                if (instance == null) {
                    // Built in a local and published only after initLogger returns, so other
                    // threads never get an instance whose worker has not started.
                    XlogLogger instance = new XlogLogger();
                    instance.initLogger();
                    XlogLogger.instance = instance;
                }
            }
        }
        return instance;
    }

    public final void initLogger() {
        int level;
        if (AppContext.isRelease()) {
            level = android.util.Log.INFO;
        }else{
            // Release builds and non-debug builds both open the appender at INFO; only debug mode
            // lowers it to DEBUG.
            level = AppContext.isDebugMode() ? android.util.Log.DEBUG : android.util.Log.INFO;
        }
        try {
            configure(AppContext.getAppContext(), level);
        } catch (UnsatisfiedLinkError ex) {
            try {
                com.getkeepsafe.relinker.ReLinker.loadLibrary(AppContext.getAppContext(),
                        "c++_shared");

                com.getkeepsafe.relinker.ReLinker.loadLibrary(AppContext.getAppContext(),
                        "bigoxlog");
                configure(AppContext.getAppContext(), level);
            } catch (Throwable t) {
                android.util.Log.e("LogConfig", android.util.Log.getStackTraceString(t));
            }
        }

        // The worker starts even when configuration failed; the level methods still consult
        // loadNativeLibrary before queuing.
        worker = new Thread(this, "XLOG_QUEUE");
        worker.start();
    }

    public final void configure(Context context, int textLevel) {
        if (context == null)
            return;
        NativeLoader2.loadLibrary("c++_shared");
        NativeLoader2.loadLibrary("bigoxlog");
        enabled = true;
        String process = ProcessUtils2.getProcessName();
        String imei_short = getLogFilePrefix();

        String logDir = context.getExternalFilesDir(null) + File.separator + "xlog";
        String cacheDir = context.getFilesDir() + File.separator + "xlog";
        String prefix;
        // Sub-processes append the part after ":" to the file name prefix
        if (process.indexOf(":") ==  -1)
        {
            prefix = imei_short;
        } else {
            // Example: package pkg running as process pkg:remote gives prefix pkg_remote.
            prefix = imei_short + "_" + process.substring(process.indexOf(":") + 1);
        }

        // Opens in asynchronous mode with cacheDir in internal files and logDir in external files,
        // both in an xlog subfolder.
        openAppender(textLevel, Xlog.AppednerModeAsync, cacheDir, logDir, prefix);

        setConsoleOpen(false);
        com.tencent.mars.xlog.Log.setLogImp(new Xlog());
    }

    public final void setConsoleOpen(boolean open) {
        if (enabled && loadNativeLibrary()) {
            Xlog.setConsoleLogOpen(open);
        }
    }

    public final void openAppender(int textLevel, int mode, String cacheDir, String logDir, String nameprefix) {
        // Levels outside VERBOSE..ERROR, or a disabled or missing library, skip opening and log an
        // error through e, which itself queues only if the library is available.
        if (textLevel >= android.util.Log.VERBOSE && textLevel <= android.util.Log.ERROR && enabled && loadNativeLibrary()) {
            android.util.Log.i("yysdk", "set log level->" + textLevel);
            level = textLevel;
            Xlog.appenderOpen(levelMap.get(textLevel), mode, cacheDir, logDir, nameprefix, 0);
        } else {
            e("yysdk", "invalid log level->" + textLevel);
        }
    }

    @Override
    public void flush() {
        if (enabled && loadNativeLibrary()) {
            com.tencent.mars.xlog.Log.appenderFlush(true);
        }
    }

    @Override
    public int v(String tag, String msg) {
        if (enabled && loadNativeLibrary()) {
            // Returns 1 once the event is queued, not once it is written; the write happens later
            // on the worker thread.
            enqueue(Xlog.LEVEL_VERBOSE, tag, msg);
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int d(String tag, String msg) {
        if (enabled && loadNativeLibrary()) {
            enqueue(Xlog.LEVEL_DEBUG, tag, msg);
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int i(String tag, String msg) {
        if (enabled && loadNativeLibrary()) {
            enqueue(Xlog.LEVEL_INFO, tag, msg);
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int w(String tag, String msg) {
        if (enabled && loadNativeLibrary()) {
            enqueue(Xlog.LEVEL_WARNING, tag, msg);
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int e(String tag, String msg) {
        if (enabled && loadNativeLibrary()) {
            enqueue(Xlog.LEVEL_ERROR, tag, msg);
            return 1;
        } else {
            return 0;
        }
    }

    public static volatile boolean loadChecked = false;
    public static volatile boolean libAvailable = false;
    public static final Object lock = new Object();

    public static boolean loadNativeLibrary() {
        if (!loadChecked) {
            synchronized (lock) {
                if (!loadChecked) {
                    try {
                        // Calling every mars Log method makes a missing or mismatched native
                        // library fail here as a Throwable instead of during a real write.
                        com.tencent.mars.xlog.Log.i("t", "t");
                        com.tencent.mars.xlog.Log.v("t", "t");
                        com.tencent.mars.xlog.Log.w("t", "t");
                        com.tencent.mars.xlog.Log.e("t", "t");
                        com.tencent.mars.xlog.Log.d("t", "t");
                        com.tencent.mars.xlog.Log.f("t", "t");
                        libAvailable = true;
                    } catch (Throwable ex) {
                        if (loadFallbackLibrary()){
                            libAvailable = true;
                        }
                    } finally {
                        // Set in finally, after libAvailable, so a failed probe is never retried
                        // and any thread that sees loadChecked true also sees the final
                        // libAvailable.
                        loadChecked = true;
                    }
                }
            }
        }
        return libAvailable;
    }

    public static boolean loadFallbackLibrary() {
        try {
            // Alternative native runtime tried when the normal probe throws; any Throwable while
            // loading or probing reports false.
            NativeLoader2.loadLibrary("stlport_shared");
            NativeLoader2.loadLibrary("bigoxlog");
            com.tencent.mars.xlog.Log.i("t", "t");
            com.tencent.mars.xlog.Log.v("t", "t");
            com.tencent.mars.xlog.Log.w("t", "t");
            com.tencent.mars.xlog.Log.e("t", "t");
            com.tencent.mars.xlog.Log.d("t", "t");
            com.tencent.mars.xlog.Log.f("t", "t");
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    public static String getLogFilePrefix() {
        String shortImei = AppInfoUtils.getPackageName();
        // A null or empty package name becomes an empty prefix, so the concatenation in configure
        // never yields the text null.
        if (TextUtils.isEmpty(shortImei)) {
            shortImei = "";
        }
        return shortImei;
    }

    public final void enqueue(int level, String tag, String content) {
        LogEvent event = LogEvent.obtain(level, tag, content);
        // The queue is created with the default capacity of Integer.MAX_VALUE, so offer does not
        // block the caller.
        eventQueue.offer(event);
    }

    @Override
    public void run() {
        for (;;) {
            LogEvent event = null;
            try {
                event = eventQueue.take();
                switch (event.level) {
                    case Xlog.LEVEL_VERBOSE:
                        com.tencent.mars.xlog.Log.v(event.tag, event.content);
                        break;
                    case Xlog.LEVEL_DEBUG:
                        com.tencent.mars.xlog.Log.d(event.tag, event.content);
                        break;
                    case Xlog.LEVEL_INFO:
                        com.tencent.mars.xlog.Log.i(event.tag, event.content);
                        break;
                    case Xlog.LEVEL_WARNING:
                        com.tencent.mars.xlog.Log.w(event.tag, event.content);
                        break;
                    case Xlog.LEVEL_ERROR:
                        com.tencent.mars.xlog.Log.e(event.tag, event.content);
                        break;
                    default:
                        // An unknown level escapes run after finally recycles the event.
                        throw new RuntimeException("invalid event:" + event.level + "," + event.tag + "," + event.content);
                }
            } catch (InterruptedException e) {
                // An interrupt is printed and the loop continues; event is still null, so nothing
                // is recycled.
                e.printStackTrace();
            } finally {
                if (event != null) {
                    // Recycled only after the write, since the pool may hand the same object to
                    // the next obtain.
                    event.recycle();
                }
            }
        }
    }
}
