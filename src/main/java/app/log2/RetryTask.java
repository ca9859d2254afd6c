/*
 * Repeats a failed upload with the parameters stored in a RetryUploadCallback, passing the retry
 * count reduced by one and the caller's original callback.
 */
package app.log2;

public class RetryTask implements Runnable {
    private final RetryUploadCallback outer;

    public RetryTask(RetryUploadCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        LogUploader.uploadFile(outer.url, outer.logDirPath, outer.uploadDirPath, outer.filename,
                outer.retryTime - 1, outer.uploadCallback
        );
    }
}
