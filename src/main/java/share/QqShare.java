/*
 * Shares a web page or a local image through the QQ SDK, either to a QQ friend or, when shareQq is
 * false, to Qzone. Each share call fills in default params if none were set and checks that QQ is
 * available. It then publishes itself as the static instance, stores the caller's callback and
 * hands a Bundle to the SDK. Results come back through this object as the SDK listener once
 * ShareManager.onActivityResult forwards the activity result here, and reset then clears the
 * pending state.
 */
package share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.log.LogFacade;
import app.prefs.UserPrefs;
import app.util7.AppInfoUtils;

import java.util.ArrayList;

import sg.bigo.fire.R;

public class QqShare implements ShareChannel, IUiListener {
    /**
     * The share awaiting a result. It is set only once the SDK call is about to be made, so
     * ShareManager finds it null when no QQ share is pending.
     */
    public static volatile QqShare instance;
    public String appId = "YOUR_QQ_APP_ID";
    public ShareCallback callback;
    public boolean shareQq;
    public ShareManager.ShareParams shareParams;

    public QqShare(boolean shareQq) {
        this.shareQq = shareQq;
    }

    @Override
    public void setParams(ShareManager.ShareParams shareParams) {
        this.shareParams = shareParams;
    }

    /**
     * Runs after a failed availability check and after each forwarded result, so a later share
     * starts from defaults unless setParams is called again.
     */
    public void reset() {
        callback = null;
        shareParams = null;
        instance = null;
    }

    public static QqShare getInstance() {
        return instance;
    }

    @Override
    public void shareWebPage(Activity mActivity, ShareCallback response) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // Default web-page params come from the current user's avatar URL and name; the link URL
        // stays null in this case.
        if (shareParams == null) {
            shareParams = new ShareManager.ShareParams();

            String imageUrl = UserPrefs.InstanceHolder.instance.getAvatarUrl();
            shareParams.setImageUrl(imageUrl);
            String title = mActivity.getString(R.string.bz, UserPrefs.InstanceHolder.instance.getName());
            shareParams.setTitle(title);
            String summary = mActivity.getString(R.string.by);
            shareParams.setSummary(summary);
        }

        //2.创建控制器
        Tencent mTencent = Tencent.createInstance(appId, mActivity,
                AppInfoUtils.getPackageName() + ".android7.fileprovider");

        // isSupportSSOLogin serves as the installed check. On failure the caller gets
        // onNotInstalled and the state is reset without contacting the SDK.
        if (!mTencent.isSupportSSOLogin(mActivity)) {
            if (shareParams.isShowUninstallToast()) {
                ShareUtils.showWarningToast("QQ");
            }

            if (response != null) {
                response.onNotInstalled();
            }
            reset();
            return;
        }
        // Set before shareToQQ so that the SDK's callbacks and the later activity result reach
        // this object and the caller's response.
        instance = this;
        callback = response;
        //3.设置分享类型
        shareParams.setQqKeyType(1);
        // The web-page path always calls shareToQQ; friend and Qzone shares differ only by the
        // cflag that buildWebPageParams adds.
        mTencent.shareToQQ(mActivity, buildWebPageParams(), this);
        mTencent.releaseResource();
    }

    @Override
    public void shareImage(Activity mActivity, ShareCallback response) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // Empty defaults leave the local image path null unless setParams supplied one.
        if (shareParams == null) {
            shareParams = new ShareManager.ShareParams();
        }

        //2.创建控制器
        Tencent mTencent = Tencent.createInstance(appId, mActivity,
                AppInfoUtils.getPackageName() + ".android7.fileprovider");

        if (!mTencent.isSupportSSOLogin(mActivity)) {
            if (shareParams.isShowUninstallToast()) {
                ShareUtils.showWarningToast("QQ");
            }
            if (response != null) {
                response.onNotInstalled();
            }
            reset();
            return;
        }
        instance = this;
        callback = response;
        //3.设置分享类型
        shareParams.setQqKeyType(5);

        //根据shareQq选择分享到QQ好友或QQ空间
        if (shareQq) {
            mTencent.shareToQQ(mActivity, buildImageParams(), this);
        } else {
            mTencent.publishToQzone(mActivity, buildImageParams(), this);
        }
    }

    /**
     * The SDK dispatches the result to this listener, which forwards it to the stored callback.
     * reset must come after this call, or the callback would be gone before dispatch.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
        reset();
    }

    /**
     * Reads shareParams directly, so it only works after a share method has made sure params exist
     * and has set the key type.
     */
    public final Bundle buildWebPageParams() {
        Bundle params = new Bundle();
        //设置分享图片url
        params.putString("imageUrl", shareParams.getImageUrl());
        //设置分享title
        params.putString("title", shareParams.getTitle());
        //分享摘要
        params.putString("summary", shareParams.getSummary()
        );
        // 设置分享的内容跳转URL
        params.putString("targetUrl", shareParams.getLinkUrl());

        params.putString("appName", shareParams.getAppName());

        //设置分享类型
        params.putInt("req_type", shareParams.getQqKeyType());
        if (!shareQq) {
            //分享到QQ空间时设置cflag
            params.putInt("cflag", 1);
        }

        return params;
    }

    public final Bundle buildImageParams() {
        Bundle params = new Bundle();
        //设置分享图片本地地址
        params.putString("imageLocalUrl", shareParams.getLocalImagePath());
        //设置应用名称
        params.putString("appName", shareParams.getAppName());
        //设置分享类型
        params.putInt("req_type", shareParams.getQqKeyType());
        // Example: with shareQq false and the path /cache/a.png, req_type ends as 3 instead of 5,
        // and imageUrl holds the one-item list [/cache/a.png].
        if(!shareQq) {
            //分享到QQ空间时改写分享类型，并以列表形式传入图片地址
            params.putInt("req_type", 3);
            ArrayList<String> localImageList = new ArrayList<>();
            localImageList.add(shareParams.getLocalImagePath());

            params.putStringArrayList("imageUrl", localImageList);
        }

        return params;
    }


    @Override
    public void onComplete(Object o) {
        LogFacade.debug("ShareQQ", "onShareResponse: QQ");
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void onError(UiError uiError) {
        if (callback != null) {
            callback.onError();
        }
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void onWarning(int i) {
        if (callback != null) {
            callback.onWarning(i);
        }
    }
}
