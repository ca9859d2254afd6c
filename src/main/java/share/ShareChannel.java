/*
 * Contract that every share channel implements. Params are set first, then a web-page or image
 * share reports its outcome through ShareCallback.
 */
package share;

import android.app.Activity;

/**
 * 平台Share
 */
public interface ShareChannel {
    void shareWebPage(Activity activity, ShareCallback response);
    void shareImage(Activity activity, ShareCallback response);
    void setParams(ShareManager.ShareParams params);
    interface ShareCallback {
        void onComplete();
        void onError();
        void onCancel();
        void onNotInstalled();
        void onWarning(int warningType);
    }
}
