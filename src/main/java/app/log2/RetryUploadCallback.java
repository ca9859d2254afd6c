/*
 * Wraps an upload callback with delayed retries. Success is forwarded unchanged. A failure while
 * retryTime is positive posts a RetryTask to the background executor after 2000 ms; that task
 * re-uploads the same file with retryTime - 1 and the inner callback. The inner callback sees a
 * failure only when retryTime is 0 or less, so a failure with retries left is not reported to it.
 */
package app.log2;

import sg.bigo.core.task.AppExecutors;
import sg.bigo.core.task.TaskType;

public class RetryUploadCallback implements LogUploader.UploadCallback {
    public final LogUploader.UploadCallback uploadCallback;
    public final int retryTime;
    public final String url;
    public final String logDirPath;
    public final String uploadDirPath;
    public final String filename;

    public RetryUploadCallback(LogUploader.UploadCallback uploadCallback, int retryTime, String url, String logDirPath, String uploadDirPath, String filename) {
        this.uploadCallback = uploadCallback;
        this.retryTime = retryTime;
        this.url = url;
        this.logDirPath = logDirPath;
        this.uploadDirPath = uploadDirPath;
        this.filename = filename;
    }

    @Override
    public void onSuccess(int fileSize, String result) {
        // A null inner callback means results are dropped silently.
        if (uploadCallback != null) {
            uploadCallback.onSuccess(fileSize, result);
        }
    }

    @Override
    public void onFailure(int fileSize, String msg, Throwable throwable) {
        if (retryTime > 0) {
            AppExecutors.getInstance().postDelayed(TaskType.BACKGROUND, 2000L, new RetryTask(this));
        } else {
            if (uploadCallback != null) {
                uploadCallback.onFailure(fileSize, msg, throwable);
            }
        }
    }
}
