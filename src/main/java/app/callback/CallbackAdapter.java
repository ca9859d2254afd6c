package app.callback;

import app.net2.HttpUtil;

/**
 * The result of a file download: HttpUtil.downloadFile calls onFinished on the main thread with
 * whether the file was saved.
 */
public interface CallbackAdapter extends HttpUtil.DownloadCallback {
    void onFinished(boolean success);
}
