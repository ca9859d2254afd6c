/*
 * Manages checking for, downloading and installing an app update APK. checkVersion claims the
 * atomic checkState and sends a request whose UpdateCheckCallback calls handleNewVersion. That
 * either installs an APK already downloaded and validated, or has startDownload run a
 * DownloadThread on the network executor. The thread streams the file to update.apk and records
 * progress in the shared UpdateStatus. Every notifyObservers call refreshes the notification and
 * informs observers. UpdateStatus is serialized when it reaches finished or error and reloaded at
 * construction, so a validated download can be reused across restarts.
 */
package sg.bigo.fire.versionupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.storage.PathBuilder;

import app.log.LogFacade;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Observable;
import java.util.concurrent.atomic.AtomicInteger;

import app.util7.ResourceUtils;

import sg.bigo.core.task.AppExecutors;
import sg.bigo.core.task.TaskType;
import sg.bigo.fire.R;
import sg.bigo.fire.component.BaseActivity;
import sg.bigo.fire.ui.dialog.CommonDialog;
import sg.bigo.fire.utils.StorageManager;
import sg.bigo.fire.versionupdate.model.AppVersion;

import app.files.FileUris;

import app.util7.AppContext;

import app.resources.NotificationHelper;

import version.check.VersionReporter;

public class UpdateManager extends Observable {

    /**
     * Name of the serialized UpdateStatus file in the app's internal files directory.
     */
    private static final String FILE_NAME = "update_status_new.dat";

    public static UpdateManager instance;

    /**
     * Lazily created; the context passed by the first caller is kept for the life of the instance.
     */
    public static UpdateManager getInstance(Context context) {
        if (instance == null){
            instance = new UpdateManager(context);
        }
        return instance;
    }

    public UpdateManager(Context context) {
        this.context = context;

        notifier = new UpdateNotifier(this.context);
        // null when no saved file exists or it cannot be read, which is why the query methods test
        // status for null.
        status = UpdateStatus.loadStatus(context);
    }

    /**
     * Progress record shared by the download thread, the notifier and the query methods. offset
     * counts bytes written, and filesize is the server's content length, with -1 meaning unknown.
     */
    public static class UpdateStatus implements Serializable{
        private static final long serialVersionUID = 1L;
        public String url;
        public String filepath;
        public int offset;
        public int filesize = -1;

        public int status;
        public int versionCode;

        /**
         * The download thread sets WAITING when it starts and DOWNLOADING once a 200 or 206
         * response arrives. It ends at FINISHED or ERROR, chosen by validateFile.
         */
        public final static int STATUS_FINISHED = 0;
        public final static int STATUS_WAITING = 1;
        public final static int STATUS_DOWNLOADING = 2;
        public final static int STATUS_ERROR = 3;

        @Override
        public String toString() {
            return "UpdateStatus [url=" + url + ", filepath=" + filepath + ", offset=" + offset + ", filesize=" + filesize + ", status=" + status + ", versionCode=" + versionCode + "]";
        }

        /**
         * Returns null when the file is missing or any read or deserialization step fails; the
         * exceptions are printed and swallowed.
         */
        public static UpdateStatus loadStatus(Context ctx) {
            UpdateStatus stat = null;
            File statFile = new File(ctx.getFilesDir(), FILE_NAME);
            if (statFile.exists()) {
                FileInputStream fis = null;
                ObjectInputStream ois = null;
                try {
                    fis = new FileInputStream(statFile);
                    ois = new ObjectInputStream(fis);
                    stat = (UpdateStatus) ois.readObject();
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (OptionalDataException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (ois != null) {
                        try {
                            ois.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return stat;
        }

        /**
         * Overwrites the file with this object; any failure is printed and otherwise ignored.
         */
        public void saveStatus(Context ctx) {
            File statFile = new File(ctx.getFilesDir(), FILE_NAME);
            FileOutputStream fos = null;
            ObjectOutputStream oos = null;
            try {
                fos = new FileOutputStream(statFile);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(this);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Maps an UpdateStatus to notifications: one ongoing progress notification and one final
     * notification, under two fixed ids.
     */
    public static class UpdateNotifier {

        public Context context;
        public String title;

        public UpdateNotifier(Context context) {
            this.context = context;

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            title = this.context.getResources().getString(R.string.a4);
        }

        /**
         * Clears both the progress notification and the final notification.
         */
        public void cancelAll() {
            NotificationHelper.INSTANCE.clearNotification(1777789348);
            NotificationHelper.INSTANCE.clearNotification(1777789349);
        }

        /**
         * Only one of the two calls acts for a given status, because showProgress ignores FINISHED
         * and ERROR and showFinalNotification ignores every other state.
         */
        public void updateNotification(UpdateStatus status) {
            showProgress(status);
            showFinalNotification(status);
        }

        /**
         * Truncated integer percent, computed in long so large files don't overflow. For example,
         * total 2,500,000 and offset 1,000,000 give "40%". An unknown (-1) or zero total yields an
         * empty string instead of dividing by zero.
         */
        public final String formatPercent(long total, long offset) {
            if (total <= 0) {
                return "";
            }
            int t = (int) (offset * 100 / total);
            return t + "%";
        }

        /**
         * Set by the first progress notification and reused afterwards, so the notification time
         * shows when downloading began.
         */
        public long startTime = -1;

        public final void showProgress(UpdateStatus status) {

            if (status.status == UpdateStatus.STATUS_FINISHED || status.status == UpdateStatus.STATUS_ERROR) {
                return;
            }

            showProgressNotification(status);
        }

        public final void showProgressNotification(UpdateStatus status) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), "sg.bigo.fire.MainActivity"));
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            }
            // An unknown size (filesize -1) makes the progress bar indeterminate.
            Notification notification = new NotificationCompat.Builder(context, "low_priority")
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setOngoing(true)
                    .setContentTitle(title)
                    .setTicker(title + " " + context.getString(R.string.fx))
                    .setContentInfo(formatPercent(status.filesize, status.offset))
                    .setContentText(context.getText(R.string.fz))
                    .setProgress(status.filesize, status.offset, status.filesize == -1)
                    .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .setWhen(startTime)
                    .build();
            NotificationHelper.showNotification(notification, 1777789348,false);
        }

        public final void showFinalNotification(UpdateStatus status) {
            if (status.status != UpdateStatus.STATUS_FINISHED && status.status != UpdateStatus.STATUS_ERROR) {
                return;
            }

            // Removes the ongoing progress notification before posting the final one. Saving here
            // is what persists the FINISHED and ERROR states.
            NotificationHelper.INSTANCE.clearNotification(1777789348);
            status.saveStatus(context);
            //notify
            Notification notification = null;
            long[] vibrates = new long[]{0, 200, 0, 200};
            if (status.status == UpdateStatus.STATUS_ERROR) {
                String tickerText = context.getResources().getString(R.string.qr);

                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);

                notification = new NotificationCompat.Builder(context, "low_priority")
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(android.R.drawable.stat_sys_warning)
                        .setContentTitle(title)
                        .setOngoing(false)
                        .setContentText(tickerText)
                        .setVibrate(vibrates)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                        .setOnlyAlertOnce(true)
                        .setContentIntent(PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT))
                        .build();
                NotificationHelper.showNotificationNoClear(notification, 1777789349);
            }else{
                String tickerTextFinish = context.getResources().getString(R.string.qq);
                //下载完成
                Intent i = new Intent();
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setAction(Intent.ACTION_VIEW);
                String type = "application/vnd.android.package-archive";
                // The finished notification opens the package installer on the downloaded file,
                // the same way installApk does.
                FileUris.setFileDataAndType(AppContext.getAppContext(), i, type, new File(status.filepath), true);

                notification = new NotificationCompat.Builder(context, "low_priority")
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setContentTitle(title)
                        .setOngoing(false)
                        .setContentText(tickerTextFinish)
                        .setVibrate(vibrates)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                        .setOnlyAlertOnce(true)
                        .setContentIntent(PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT))
                        .build();
                NotificationHelper.showNotificationNoClear(notification, 1777789349);
            }
        }
    }

    /**
     * Mutated by the DownloadThread on the executor thread and read by the query methods.
     */
    public UpdateStatus status;

    public Context context;

    public UpdateNotifier notifier;

    /**
     * Non-null while a download runs: startDownload refuses to start another, and run() clears the
     * field in its finally block.
     */
    public DownloadThread downloadThread;

    public UpdateStatus getStatus() {
        return status;
    }

    public UpdateStatus getCurrentStatus(){
        return status;
    }

    /**
     * True only for a finished download of the same URL and version whose file also passes
     * validateFile.
     */
    public boolean isDownloadedVersion(String url, int versionCode){
        if (status != null && status.status == UpdateStatus.STATUS_FINISHED
                && versionCode == status.versionCode && status.url.equals(url)) {
            // check file
            return validateFile(context, status);
        }
        return false;
    }

    /**
     * Needs a live downloadThread plus a matching URL and version; a finished or errored status
     * returns false.
     */
    public boolean isDownloading(String url, int versionCode){
        if(status==null){
            return false;
        }
        else if(status.status == UpdateStatus.STATUS_FINISHED|| status.status == UpdateStatus.STATUS_ERROR){
            return false;
        }else if (versionCode == status.versionCode && downloadThread != null
                && status.url.equals(url)) {
            return true;
        }
        return false;
    }

    /**
     * 0 means idle and 1 means a version request is in flight. checkVersion sets 1, and the
     * callback's getAndSet(0) consumes it.
     */
    public AtomicInteger checkState = new AtomicInteger(0);

    /**
     * Every status change passes through here: the notification is updated first, then setChanged
     * is called, because Observable delivers nothing unless it is marked changed.
     */
    @Override
    public void notifyObservers(Object data) {
        notifier.updateNotification((UpdateStatus) data);
        setChanged();
        super.notifyObservers(data);

    }

    /**
     * Remembered so installNewVersion can repeat handling for the last version offered.
     */
    public AppVersion mAppVersion;

    public boolean handleNewVersion(Context context, AppVersion appVersion){
        LogFacade.info("UpdateManager", "updateNewVersion: appVersion = " + appVersion);
        mAppVersion = appVersion;
        // Without mounted storage, this shows an alert when the context is a BaseActivity and
        // returns false without downloading.
        boolean sdStatus = StorageManager.isSdCardMounted();
        if (!sdStatus) {
            if (context instanceof BaseActivity) {
                CommonDialog.Builder builder = new CommonDialog.Builder();
                builder.setTitle(ResourceUtils.getString(R.string.qn));
                builder.setMessage(ResourceUtils.getString(R.string.qo));
                builder.setPositiveText(ResourceUtils.getString(R.string.qu));
                builder.setCancelable(true);
                builder.setCanceledOnTouchOutside(true);
                ((BaseActivity) context).showAlert(builder);
            }
            return false;
        }
        if (appVersion == null) {
            LogFacade.error("UpdateManager", "appVersion == null");
            return false;
        }
        int versionCode = appVersion.getVersionCode();

        // If the version is not already downloaded, a download starts and true tells callers to
        // show progress. Otherwise the cached archive is installed, or downloaded again if its
        // version differs, and false is returned.
        if (!isDownloadedVersion(appVersion.getUrl(), versionCode)) {
            startDownload(appVersion.getUrl(), versionCode);
            return true;
        } else {
            UpdateStatus status = getStatus();

            final PackageManager pManager = context.getPackageManager();
            PackageInfo info = pManager.getPackageArchiveInfo(status.filepath, 0);

            if (info.versionCode != versionCode) {
                startDownload(appVersion.getUrl(), versionCode);
            } else {
                installApk(context, status.filepath);
            }

            return false;
        }

    }

    public void cancelNotifications() {
        if (notifier!=null)
            notifier.cancelAll();
    }

    /**
     * Notifications are cleared first; if a download is already running, it then returns false and
     * does nothing more. Status is replaced only when the URL or version changes. downloadFile
     * writes from byte zero either way.
     */
    public boolean startDownload(String url, int versionCode) {

        cancelNotifications();
        // check status
        if (downloadThread != null) {
            return false;
        }

        // The file name is fixed, so each download overwrites the previous APK.
        File file = PathBuilder.inExternalOrCacheDir(context, "update.apk").getFile();

        if (status == null || !TextUtils.equals(status.url, url)
                || status.versionCode != versionCode) {
            status = new UpdateStatus();
            status.url = url;
            status.versionCode = versionCode;
            status.filepath = file.getAbsolutePath();
        }

        downloadThread = new DownloadThread();

        AppExecutors.getInstance().execute(TaskType.NETWORK, downloadThread);

        return true;
    }

    /**
     * The size test accepts a complete transfer, meaning offset equals filesize, or an unknown
     * size (-1) with some bytes written. For example, filesize 5000 with offset 5000 moves on to
     * the file checks, while offset 3000 fails here. The file must then exist, be non-empty, parse
     * as an archive, carry the expected versionCode and have the same signer.
     */
    public boolean validateFile(Context ctx, UpdateStatus status) {

        if ((status.filesize == -1 && status.offset != 0) || (status.offset == status.filesize)) {
            File file = new File(status.filepath);
            if (file.exists() == false || file.length() == 0) {
                LogFacade.verbose("UpdateManager", "validateFile fail, file not exist: " + status.filepath);
                return false;
            }
            final PackageManager pManager = ctx.getPackageManager();
            PackageInfo info = pManager.getPackageArchiveInfo(status.filepath, PackageManager.GET_SIGNATURES);
            if (info == null) {
                LogFacade.verbose("UpdateManager", "validateFile fail, null PackageInfo: " + status.filepath);
                return false;
            }
            if (info.versionCode != status.versionCode) {
                LogFacade.verbose("UpdateManager", "validateFile fail, version mismatch: " + info.versionCode + " != " + status.versionCode);
                return false;
            }
            if (!hasSameSigner(ctx, info)) {
                LogFacade.verbose("UpdateManager", "validateFile fail, package or signature mismatch: " + status.filepath);
                return false;
            }
            return true;
        } else {
            LogFacade.verbose("UpdateManager", "validateFile fail, size mismatch " + status.offset + " != " + status.filesize);
        }

        return false;
    }

    /**
     * Requires the installed package name and exactly the same set of signing certificates. Order
     * is ignored because both sides become HashSets, and missing signatures or a failed lookup
     * return false.
     */
    private static boolean hasSameSigner(Context ctx, PackageInfo archiveInfo) {
        if (!ctx.getPackageName().equals(archiveInfo.packageName)
                || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void installNewVersion(Context context){
        LogFacade.info("UpdateManager", "installNewVersion mAppVersion = " + mAppVersion);
        handleNewVersion(context, mAppVersion);
    }

    /**
     * @brief 弹出Dialog提示用户，选择取消等忽略本次应用更新检查
     * @param isFromHome  如果是true，当日不在提示更新；如果是false，主动弹出更新等操作框
     */
    public void checkVersion(final boolean isFromHome){
        LogFacade.debug("UpdateManager", "doCheckVersion() called");

        // No new check starts while a download is running or while another check is pending.
        if (status != null && status.status == UpdateStatus.STATUS_DOWNLOADING ){
            return;
        }

        if (checkState.get() != 0){
            return;
        }
        checkState.set(1);

        VersionReporter.checkVersion(new UpdateCheckCallback(this, isFromHome));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity; the download
     * thread, for example, passes the manager's stored context.
     */
    public static void installApk(Context context, String filePath) {

        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        FileUris.setFileDataAndType(context, i, type, new File(filePath), true);

        context.startActivity(i);
    }

    /**
     * Runnable executed on the NETWORK task pool; it works on the outer manager's status and
     * context.
     */
    public class DownloadThread implements Runnable {

        /**
         * These two Throwables steer control flow: StopDownload ends the attempt loop and
         * RetryDownload counts a retry. Because they extend Throwable, run's catch of Exception
         * never catches them.
         */
        public class StopDownload extends Throwable {
            private static final long serialVersionUID = 7109606997718822958L;

            private StopDownload() {}
        }

        public class RetryDownload extends Throwable {
            private static final long serialVersionUID = 2187538061360693029L;

            private RetryDownload() {}
        }

        /**
         * Set by downloadFile once the whole body is written, which ends run's loop.
         */
        public boolean downloadFinished = false;

        /**
         * Any exception from the connectivity lookup counts as being offline.
         */
        public boolean isNetworkConnected(Context context) {
            try {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (mConnectivityManager != null) {
                    NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                    if (mNetworkInfo != null && mNetworkInfo.isConnected() ){
                        if (mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {

            }
            return false;
        }

        @Override
        public void run() {
            int retry = 0;
            status.status = UpdateStatus.STATUS_WAITING;//1
            notifyObservers(status);

            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            try {
                // Going offline exits the loop at once. Each RetryDownload raises retry, and the
                // finally block checks the count after every pass, so four timeouts followed by a
                // success still finish, while a fifth retry throws StopDownload.
                while (!downloadFinished) {
                    try {
                        boolean networkActived = isNetworkConnected(UpdateManager.this.context);
                        if (!networkActived) {
                            LogFacade.info("UpdateManager", "net is not connected, exit update!");
                            break;
                        }
                        downloadFile();
                        LogFacade.info("UpdateManager", UpdateManager.this.status.toString());
                    } catch (RetryDownload e1) {
                        e1.printStackTrace();
                        retry++;
                    } finally {
                        // give up after too many retries
                        if (retry >= 5) {
                            throw new StopDownload();
                        }
                    }
                }
            } catch (StopDownload e) {
                // download stopped, result is checked below
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared before validation so a later startDownload can run. The final state
                // depends only on validateFile, whatever way the loop ended.
                downloadThread = null;
                if (validateFile(UpdateManager.this.context, UpdateManager.this.status)) {
                    status.status = UpdateStatus.STATUS_FINISHED;
                    // A valid file is handed to the installer straight away.
                    installApk(UpdateManager.this.context, UpdateManager.this.status.filepath);
                } else {
                    status.status = UpdateStatus.STATUS_ERROR;
                }
                notifyObservers(status);
            }
        }


        public final void downloadFile() throws StopDownload, RetryDownload {
            final int bufferSize = 4096*1;

            InputStream in = null;
            RandomAccessFile raf = null;


            try {
                // The "rws" mode writes content and metadata to storage on every write.
                raf = new RandomAccessFile(status.filepath, "rws");

                URL url = new URL(status.url);
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setReadTimeout(15000);
                urlConn.setRequestMethod("GET");
                // No Range header is sent: offset starts at 0 and the file is truncated, so each
                // attempt downloads the whole file again.
                int requestRange = 0;

                status.offset = requestRange;
                raf.seek(requestRange);

                // getContentLength returns -1 when the length is unknown, which the notifier and
                // validateFile treat as an unknown size.
                status.filesize = urlConn.getContentLength();
                raf.setLength(0);

                LogFacade.info("UpdateManager", status.toString());

                LogFacade.info("UpdateManager", "getContentLength:" + urlConn.getContentLength());

                int code = urlConn.getResponseCode();
                LogFacade.info("UpdateManager", "HTTP Code:" + code);
                in = urlConn.getInputStream();

                if ( code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                    status.status = UpdateStatus.STATUS_DOWNLOADING;
                    notifyObservers(status);
                    byte buffer[] = new byte[bufferSize];
                    int charRead;
                    long oldTime = System.currentTimeMillis();
                    int offset = status.offset;
                    // offset accumulates bytes written. Notifications are throttled by time while
                    // status is updated for every buffer.
                    while ((charRead = in.read(buffer)) != -1) {
                        raf.write(buffer, 0, charRead);
                        offset += charRead;
                        status.offset = offset;
                        status.status = UpdateStatus.STATUS_DOWNLOADING;
                        long curTime = System.currentTimeMillis();
                        // notify progress at most once per second
                        if(curTime-oldTime>1000) {
                            notifyObservers(status);
                            oldTime = curTime;
                        }
                    }
                    // Trims the file to the bytes actually written. raf is then closed and nulled
                    // so the finally block does not close it again.
                    raf.setLength(status.offset);
                    raf.close();
                    raf = null;
                    downloadFinished = true;
                } else {
                    // A non-2xx response that does not throw resets offset and ends this attempt
                    // as a retry.
                    status.offset = 0;
                    throw new RetryDownload();
                }
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
                throw new StopDownload();
            } catch (MalformedURLException e3) {
                e3.printStackTrace();
                throw new StopDownload();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                throw new RetryDownload();
            } catch (IOException e) {
                e.printStackTrace();
                throw new RetryDownload();
            } finally {

                // Both streams are closed on every path; close failures are only printed.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }
}
