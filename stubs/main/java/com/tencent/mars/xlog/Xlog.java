/*
 * Stand-in for Tencent Mars xlog's native appender (not available here): lines at or above the
 * opened level are appended as text to <logDir>/<prefix>_<yyyyMMdd>.xlog, and echoed to the
 * console when that is turned on.
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {

    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;

    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static final String LEVELS = "VDIWEF";

    private static volatile int level = LEVEL_INFO;
    private static volatile boolean console;
    private static File dir;
    private static String prefix;
    private static Writer writer;
    private static String writerDay;

    public static synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir,
                                                 String namePrefix, int cacheDays) {
        Xlog.level = level;
        dir = new File(logDir);
        prefix = namePrefix;
        closeWriter();
    }

    public static void setConsoleLogOpen(boolean open) {
        console = open;
    }

    @Override
    public void log(int lvl, String tag, String msg) {
        if (lvl < level) {
            return;
        }
        Date now = new Date();
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                + " " + LEVELS.charAt(Math.max(0, Math.min(lvl, 5))) + "/" + tag + ": " + msg;
        if (console) {
            System.out.println(line);
        }
        synchronized (Xlog.class) {
            if (dir == null) {
                return;
            }
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
            try {
                if (writer == null || !day.equals(writerDay)) {
                    closeWriter();
                    dir.mkdirs();
                    writer = new FileWriter(new File(dir, prefix + "_" + day + ".xlog"), true);
                    writerDay = day;
                }
                writer.write(line);
                writer.write('\n');
            } catch (IOException e) {
                closeWriter();
            }
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
        synchronized (Xlog.class) {
            if (writer != null) {
                try {
                    writer.flush();
                } catch (IOException e) {
                    closeWriter();
                }
            }
        }
    }

    private static void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
                // the file is reopened on the next line
            }
            writer = null;
        }
    }
}
