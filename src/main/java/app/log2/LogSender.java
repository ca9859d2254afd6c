/*
 * Scans a directory for crash files named java_* or jni_* ending in .txt, .zip or .dmp. It fills
 * placeholder version and uid name fragments, compresses raw files to zip, and moves each file
 * into a waiting2SendLogs subdirectory before passing it to LogUploader. UploadCounter caps how
 * many files are sent. An optional LogSenderCallback supplies the URL, uid, cookie and app id, and
 * its release/debug switches choose between uploading and copying to external storage. A .dmp file
 * arms uploadState; the first successful upload after that schedules sendTask six seconds later to
 * send recent general logs, and another trigger is allowed only after ten minutes.
 */
package app.log2;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.log.LogFacade;
import app.log.LogFacadeLite;

import app.net2.ReportConfig;

import app.util7.AppContext;
import app.util7.AppInfoUtils;
import app.util7.NetworkUtils;
import app.util7.ThreadUtils;
import app.util7.ZipUtils;

import app.resources.NumberUtil;

import sg.bigo.common.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 单例，负责上传崩溃日志
 */
public class LogSender {
    private static final String TAG = "LogSender";

    public static final String DEFAULT_URL = ReportConfig.reportUrl;
    /**
     * Scene id passed to LogUploader.uploadLogs by sendTask.
     */
    private static final int SCENE_UPLOAD_LOGS_APP_START = 8;
    /**
     * Used by uploadLogDir to record native crash times; when it is null, crash-time saving is
     * skipped.
     */
    public Context context;
    /**
     * When null, defaults apply: DEFAULT_URL, the release upload branch, uid 0, a null cookie and
     * app id 60.
     */
    public LogSenderCallback callback;

    /** Uploads the crash logs in the cache directory; LogTask runs it at start. */
    public final Runnable uploadCacheDirTask;

    public LogSender(Context context) {
        // 上传缓存目录任务
        uploadCacheDirTask = new Runnable() {

            @Override
            public void run() {
                // getUrl() is evaluated when the task runs, so a callback set after construction
                // still decides the URL.
                if (AppContext.getAppContext().getCacheDir() != null) {
                    uploadLogDir(getUrl(), LogSender.this.context.getCacheDir().getPath());
                }

            }
        };
        this.context = context;
        // Captured once; it replaces "ver0_" in file names and is sent with sendTask's upload.
        appVersion = AppInfoUtils.getVersionName();
    }

    public static LogSender getInstance() {
        return InstanceHolder.instance;
    }

    public void setCallback(LogSenderCallback callBack) {
        this.callback = callBack;
    }

    /**
     * Cached by getUrl; once non-empty it is never refreshed, even if the callback changes later.
     */
    public String url;
    public String appVersion;
    // 上传成功后延迟6秒发送日志
    private static final long sRetryUploadLogTimeInMills = 6000L;
    /**
     * Static state shared by all instances: 0 means idle, 1 means armed by a .dmp file, and 2
     * means sendTask has been scheduled at lastUploadTime.
     */
    public static int uploadState = 0;
    public static long lastUploadTime = 0;
    /**
     * Uploads general logs under scene 8, using callback identity when a callback is present and
     * uid 0, a null cookie and app id 60 otherwise.
     */
    public Runnable sendTask =
            new Runnable() {
                @Override
                public void run() {
                    long uid = 0;
                    byte[] cookie = null;
                    int appId = 60;
                    if (callback != null) {
                        uid = callback.getUid();
                        cookie = callback.getCookie();
                        appId = callback.getAppId();
                    }
                    LogFacade.debug(TAG, "sSendXlogTask uid:" + uid + ",appId" + appId);

                    LogUploader.uploadLogs(
                            AppContext.getAppContext(),
                            SCENE_UPLOAD_LOGS_APP_START,
                            String.valueOf(uid),
                            cookie,
                            appId,
                            appVersion,
                            null,
                            null,
                            new FileFilter() {
                                @Override
                                public boolean accept(File pathname) {
                                    // Uses the absolute difference, so a file stamped up to a day
                                    // in the future also passes; 24*60*60*1000 is 86,400,000 ms.
                                    long interval = Math.abs(pathname.lastModified() - System.currentTimeMillis());
                                    return interval <= 24 * 60 * 60 * 1000L;
                                }
                            }, 2);
                }
            };

    /**
     * 获取上报url.
     */
    public String getUrl() {
        // A null or empty cached value is resolved again on each call, so an empty result from the
        // callback is retried next time.
        if (TextUtils.isEmpty(url)) {
            if (null != callback) {
                url = callback.getReportUrl();
            } else {
                url = DEFAULT_URL;
            }
        }
        return url;
    }

    /**
     * 上传指定路径下的java_/jni_日志文件；处理逻辑如下： <li>1.Release版本：压缩后上传</li>
     * <li>2.Debug版本：将文件拷贝到/sdcard目录下一份</li>
     * 如果url为空，则不进行文件上传，直接返回，并提示没有url
     *
     * @param url    url
     * @param logDir log dir
     */
    public final synchronized void uploadLogDir(String url, String logDir) {
        // Only null is rejected; an empty URL still proceeds to the upload calls.
        if (url == null) {
            LogFacade.warn(TAG, "upload log but url == null");
            return;
        }

        File dir = new File(logDir);
        // list() returns null when the path is not a readable directory; an empty directory yields
        // an empty array and the loop does nothing.
        String[] fileList = dir.list();
        if (null == fileList) {
            LogFacade.warn(TAG, "fileList is null");
            return;
        }

        LogFacade.info(TAG, "Release : " + (callback != null ? callback.isRelease() : "true")
                + " Debug: " + (callback != null ? callback.isDebug() : "false"));
        // Tracks the newest native crash time seen in this call. saveCrashTime runs every time a
        // newer one appears, so the last write holds the maximum.
        long lastJniCrashTime = 0;
        for (String filename : fileList) {
            if (!((filename.startsWith("java_") || filename.startsWith("jni_"))
                    && (filename.endsWith(".txt") || filename.endsWith(".zip") || filename.endsWith(".dmp"))))
                continue;

            if (filename.startsWith("jni_") && filename.endsWith(".dmp")) {
                if (context != null) {
                    // Returns 0 for jni_ files not named jni_log*, which never exceeds
                    // lastJniCrashTime and so saves nothing.
                    long crashTime = parseCrashTime(filename);
                    LogFacade.debug(TAG, "file: " + filename + " , crash time: " + crashTime);
                    if (lastJniCrashTime < crashTime) {
                        lastJniCrashTime = crashTime;
                        if (null != callback) {
                            callback.saveCrashTime(context, lastJniCrashTime);
                        }
                    }
                }
            }

            // Any .dmp file, java_ or jni_, arms the follow-up general-log upload.
            if (filename.endsWith(".dmp")) {
                resetUploadState();
            }

            // For example, with appVersion "1.2", "java_ver0_a.txt" becomes "java_ver1.2_a.txt".
            // If the rename fails, the old name is kept and processing continues with it.
            if (filename.contains("ver0_") || filename.contains("uid0_")) {
                String newFileName = filename;
                newFileName = newFileName.replace("ver0_", "ver" + appVersion + "_");
                newFileName = newFileName.replace("uid0_", "uid" + NumberUtil.toUnsignedString(0L) + "_");
                File desFile = new File(logDir + File.separator + filename);
                File newDesFile = new File(logDir + File.separator + newFileName);
                if (desFile.renameTo(newDesFile)) {
                    filename = newFileName;
                }
            }

            if (null == callback || callback.isRelease()) {
                LogFacade.error(TAG, "[LogSender]uploading -> http for release ver.");
                String srcFileFullPath = logDir + File.separator + filename;
                // For example, "jni_a.dmp" maps to "jni_a.zip"; a .zip name is unchanged and is
                // not recompressed.
                String desFileFullPath = logDir + File.separator
                        + filename.replace(".txt", ".zip").replace(".dmp", ".zip");
                String mapFileFullPath = logDir + File.separator
                        + filename.replace(".txt", "_linker.zip").replace(".dmp", "_linker.zip");
                if ((filename.endsWith(".txt") || filename.endsWith(".dmp"))) {
                    // The source is deleted only after compression succeeds, and the name switches
                    // to .zip only if that delete succeeds; otherwise the original file is queued.
                    if (ZipUtils.compress(filename, srcFileFullPath, desFileFullPath)) {
                        File desFile = new File(srcFileFullPath);
                        if (desFile.delete()) {
                            if (filename.endsWith(".txt")) {
                                filename = filename.replace(".txt", ".zip");
                            } else if (filename.endsWith(".dmp")) {
                                filename = filename.replace(".dmp", ".zip");
                            }
                        }
                    }
                }
                queueForUpload(url, logDir, filename);
                // On a non-Wi-Fi network, only the first matching file is queued and the loop
                // stops; the remaining files wait for a later call.
                if (!NetworkUtils.isWifi()) {
                    //非wifi网络下不再上传后续文件
                    break;
                }
            } else {
                // Non-release builds copy each file to the external storage directory
                // <package>/debug/ so it can be pulled from the device.
                final File desDir = new File(Environment.getExternalStorageDirectory(),
                        AppInfoUtils.getPackageName() + "/debug/");
                if (!desDir.isDirectory()) {
                    desDir.mkdirs();
                }

                final File desFile = new File(logDir + File.separator + filename);
                File newDesFile = new File(desDir, filename);
                boolean sdCardExist = Environment.getExternalStorageState()
                        .equalsIgnoreCase(Environment.MEDIA_MOUNTED);
                if (sdCardExist) {
                    LogFacade.info(TAG, "[LogSender]saving log file to /sdcard: " + desFile + "->" + newDesFile);
                    FileUtils.copyFile(desFile, newDesFile);
                    // Only debug builds drop the source after copying; snapshot builds keep it so
                    // it can still be uploaded below.
                    if (callback != null && callback.isDebug()) {
                        desFile.delete();
                    }
                }

                // Snapshot builds (neither release nor debug) upload java_log* and jni_log* files
                // on any network and other files only on Wi-Fi; debug builds never upload.
                if (null != callback && !callback.isDebug()) {
                    LogFacade.error(TAG, "[LogSender]uploading -> http for snapshot ver.");
                    boolean isShouldUploadLog = filename.startsWith("java_log") || filename.startsWith("jni_log");
                    if (!isShouldUploadLog) {
                        isShouldUploadLog = NetworkUtils.isWifi();
                    }
                    if (isShouldUploadLog) {
                        queueForUpload(url, logDir, filename);
                    }
                }
            }
        }
    }

    /**
     * Moves to 1 from idle, or from 2 once more than ten minutes (600,000 ms) have passed since
     * the last trigger. Otherwise the state is left as is, which rate-limits sendTask.
     */
    public final void resetUploadState() {
        if (uploadState == 0 || (uploadState == 2 && Math.abs(System.currentTimeMillis() - lastUploadTime) > 10 * 60 * 1000L)) {
            uploadState = 1;
        }
    }

    /**
     * Moves the file into waiting2SendLogs and uploads from there. If the move fails, it uploads
     * from logDir instead.
     */
    public final void queueForUpload(String url, String logDir, String filename) {
        final File desFile = new File(logDir + File.separator + filename);
        final File waiting2SendLogsDir = new File(logDir + File.separator
                + "waiting2SendLogs");
        final File newDesFile = new File(logDir + File.separator + "waiting2SendLogs"
                + File.separator + filename);
        if (!waiting2SendLogsDir.exists()) {
            waiting2SendLogsDir.mkdir();
        }
        String uploadDirPath = logDir;
        if (desFile.renameTo(newDesFile)) {
            uploadDirPath = waiting2SendLogsDir.getAbsolutePath();
        }
        LogFacade.info(TAG, "waiting2Send:" + uploadDirPath + ",filename:" + filename + ",url" + url);
        // Checked after the move, so a file blocked by the limit stays in waiting2SendLogs.
        boolean isShouldUploadLog = UploadCounter.shouldUploadLog();
        if (!isShouldUploadLog) {
            LogFacadeLite.error(TAG, "upload crash log file too more,since time:"
                    + UploadCounter.getFirstUploadTime() + ",curTime:" + System.currentTimeMillis());
            return;
        }
        LogUploader.uploadFile(url, logDir, uploadDirPath, filename, 1, new LogUploader.UploadCallback() {
            @Override
            public void onSuccess(int resCode, String result) {
                // Each success counts toward UploadCounter's per-cycle limit.
                UploadCounter.incrementUploadCount();
                // Only the first success after arming schedules sendTask. cancelPending drops any
                // earlier post, so at most one run is queued.
                if (uploadState == 1) {
                    uploadState = 2;
                    lastUploadTime = System.currentTimeMillis();
                    ThreadUtils.cancelPending(sendTask);
                    ThreadUtils.postDelayed2(sendTask, sRetryUploadLogTimeInMills);
                }
            }

            // Failures are neither counted nor change uploadState, so a later success can still
            // schedule sendTask.
            @Override
            public void onFailure(int resCode, String result, Throwable cause) {
            }
        });
    }

    /**
     * Takes the first stamp of 8 digits starting with "20", an underscore and 6 digits from a
     * jni_log*.dmp name, and parses it as yyyyMMdd_HHmmss in the default time zone. It returns 0
     * for other names, for no match, or for a parse error.
     */
    public static long parseCrashTime(final String jniLogFileName) {
        long time = 0;
        if (!TextUtils.isEmpty(jniLogFileName)
                && jniLogFileName.startsWith("jni_log")
                && jniLogFileName.endsWith(".dmp")) {
            try {
                SimpleDateFormat dataFormat = new SimpleDateFormat(
                        "yyyyMMdd_HHmmss", Locale.getDefault());
                Pattern pTime = Pattern
                        .compile("20[0-9][0-9]\\d{4}_\\d{6}");
                Matcher mTime = pTime.matcher(jniLogFileName);
                if (mTime.find()) {
                    String strTime = mTime.group();
                    Date crashTime = dataFormat.parse(strTime);
                    time = crashTime.getTime();
                }
            } catch (Exception e) {
                LogFacade.error(TAG, "parse time failed: " + e.getMessage());
            }
        }
        return time;
    }

    /**
     * Built with the application context when getInstance first loads this class.
     */
    public static class InstanceHolder {
        public static LogSender instance = new LogSender(AppContext.getAppContext());
    }
}
