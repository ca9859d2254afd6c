/*
 * Routes share requests to the WeChat or QQ channels and relays their asynchronous results. The
 * share type string doubles as the channel id. shareWithDownload downloads the image for types 1
 * and 2, attaches the decoded bitmap and then calls dealWithInviteFriends, which picks the channel
 * and starts a web-page share with toast feedback. WeChat results arrive as a broadcast caught by
 * resultReceiver, and QQ results arrive through onActivityResult. Both paths clear the singleton,
 * so the next getInstance builds a fresh manager with a new receiver registration.
 */
package share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.log.LogFacade;
import app.util7.AppContext;
import app.util7.ResourceUtils;
import app.util7.ToastUtils;

import app.bitmap.ImageDownloader;

import sg.bigo.fire.R;

public class ShareManager {
    public final static String TAG = ShareManager.class.getSimpleName();
    public static volatile ShareManager instance = new ShareManager();

    public final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // A missing extra yields -1, which matches none of the codes that
            // WeChatShare.onWxResult handles, so only its release step runs.
            int errorCode = intent.getIntExtra("wx_error_code", -1);
            onShareResult(errorCode);
        }
    };

    public ShareManager() {
        IntentFilter resultFilter = new IntentFilter("lib.share.wechat.result");
        // Each construction registers the receiver on the application context, so every manager
        // instance owns one registration that result handling later removes.
        AppContext.getAppContext().registerReceiver(resultReceiver, resultFilter);
    }

    /**
     * Double-checked locking over the volatile field, needed because the result handlers reset it
     * to null.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * 开放给外界调用的 share 方法
     *
     * @param shareType 1 = 分享图文, 2 = 分享图片
     */
    public void share(Activity activity, String shareType, ShareChannel share, ShareChannel.ShareCallback shareResponse) {
        // Any type other than the strings 1 and 2, including null, is ignored without any
        // feedback.
        if ("2".equals(shareType)) {
            shareImage(activity, share, shareResponse);
        } else if ("1".equals(shareType)) {
            shareWebPage(activity, share, shareResponse);
        }
    }

    public void shareWebPage(Activity activity, ShareChannel share, ShareChannel.ShareCallback shareResponse) {
        share.shareWebPage(activity, shareResponse);
    }
    public void shareImage(Activity activity, ShareChannel share, ShareChannel.ShareCallback shareResponse) {
        share.shareImage(activity, shareResponse);
    }

    public void shareWithDownload(Activity activity, ShareParams builder) {
        if (activity == null || builder == null) {
            return;
        }

        String shareType = builder.getShareType();
        String shareImageUrl = builder.getImageUrl();

        // Types other than 1 and 2 need no image, so they go straight to channel selection. For
        // example, type 4 becomes a QQ friend share with whatever params were set.
        if (!"1".equals(shareType)
                && !"2".equals(shareType)) {
            dealWithInviteFriends(activity, builder);
            return;
        };
        // The cache file name comes from the image URL's hash key, so the same URL maps to the
        // same cache path.
        final String destPath = new java.io.File(activity.getCacheDir(), ImageDownloader.hashKey(shareImageUrl)).getPath();

        if ("1".equals(shareType)) {
            builder.needsDownloadFirst();
        }

        // The share starts only in onSuccess, after the file has been decoded into the params'
        // bitmap. On failure nothing is shared and only an error is logged.
        ImageDownloader.download(shareImageUrl, destPath, "", new ImageDownloader.DownloadListener() {
            @Override
            public void onSuccess() {
                builder.setBitmap(BitmapFactory.decodeFile(destPath));
                ShareManager.invokeInvite(ShareManager.this, activity, builder);
            }

            @Override
            public void onFailure() {
                LogFacade.error(TAG, "onShare: onFailure");
            }
        }, null);
    }

    public final void dealWithInviteFriends(Activity activity, final ShareParams builder) {
        if (builder == null) {
            LogFacade.error(TAG, "dealWithInviteFriends: mSelectGameItem is null");
            return;
        }
        // The share type selects the channel: 1 is the WeChat timeline, 2 a WeChat chat session, 5
        // QQ with shareQq false and 4 a QQ friend. Any other value returns without sharing.
        final String channel = builder.getShareType();

        ShareChannel share = null;
        if ("1".equals(channel)) {
            share = new WeChatShare(false);
        } else if ("2".equals(channel)) {
            share = new WeChatShare(true);
        } else if ("5".equals(channel)) {
            share = new QqShare(false);
        } else if ("4".equals(channel)) {
            share = new QqShare(true);
        }

        if (share == null) {
            return;
        }
        share.setParams(builder);
        // This is always the web-page path, even for type 2 coming from shareWithDownload, so the
        // downloaded bitmap serves only as the message thumbnail. Cancel, not-installed and
        // warning outcomes give no feedback here.
        shareWebPage(activity, share, new ShareChannel.ShareCallback() {
            @Override
            public void onComplete() {
                ToastUtils.showToastResId(R.string.c1, 0);
            }

            @Override
            public void onError() {
                ToastUtils.showToastResId(R.string.c0, 0);
                LogFacade.error(TAG, "onShare: onFail " + channel);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onNotInstalled() {
            }

            @Override
            public void onWarning(int type) {
            }
        });
    }

    /**
     * Must be called from the host activity's onActivityResult for QQ shares to report back. It
     * also ends this manager's receiver registration and clears the singleton.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (QqShare.getInstance() != null) {
            QqShare.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        try {
            AppContext.getAppContext().unregisterReceiver(resultReceiver);
        } catch (IllegalArgumentException e) {
            // Already unregistered by onShareResult.
        }
        instance = null;
    }

    /**
     * Invoked by the broadcast receiver with the WeChat error code. It forwards the code to the
     * pending WeChatShare, then drops this manager's registration and the singleton.
     */
    public void onShareResult(int errorCode) {
        if (WeChatShare.getInstance() != null) {
            WeChatShare.getInstance().onWxResult(errorCode);
        }
        AppContext.getAppContext().unregisterReceiver(resultReceiver);
        instance = null;
    }

    /**
     * Mutable, chainable description of a share, passed to a channel through setParams. The
     * channel reads it when building its request and may replace it with defaults when required
     * fields are missing.
     */
    public static class ShareParams {
        public String appName = ResourceUtils.getString(R.string.a4);
        /**
         * Stays 0 until QqShare sets it just before building the Bundle.
         */
        public int qqKeyType;
        public String imageUrl;
        public Bitmap bitmap;
        public String localImagePath;
        public String title;
        public String summary;
        public String linkUrl;
        /**
         * Holds a channel id string such as 1, 2, 4 or 5. It is used both to choose the channel
         * and to decide whether an image must be downloaded first.
         */
        public String shareType;
        /**
         * When true, a channel that finds its app unavailable shows a warning toast before calling
         * onNotInstalled.
         */
        public boolean showUninstallToast = true;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getShareType() {
            return shareType;
        }

        public ShareParams setShareType(String shareType) {
            this.shareType = shareType;
            return this;
        }

        public boolean needsDownloadFirst() {
            return false;
        }

        public ShareParams setImageUrl(String shareImageUrl) {
            this.imageUrl = shareImageUrl;
            return this;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public ShareParams setBitmap(Bitmap shareBitmap) {
            this.bitmap = shareBitmap;
            return this;
        }

        public String getLocalImagePath() {
            return localImagePath;
        }

        public ShareParams setLocalImagePath(String localImagePath) {
            this.localImagePath = localImagePath;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public ShareParams setTitle(String shareTitle) {
            this.title = shareTitle;
            return this;
        }

        public String getSummary() {
            return summary;
        }

        public ShareParams setSummary(String shareSummary) {
            this.summary = shareSummary;
            return this;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public ShareParams setLinkUrl(String shareLinkUrl) {
            this.linkUrl = shareLinkUrl;
            return this;
        }

        public String getAppName() {
            return appName;
        }

        public int getQqKeyType() {
            return qqKeyType;
        }

        public ShareParams setQqKeyType(int qqKeyType) {
            this.qqKeyType = qqKeyType;
            return this;
        }

        public boolean isShowUninstallToast() {
            return showUninstallToast;
        }

        public ShareParams setShowUninstallToast(boolean showUninstallToast) {
            this.showUninstallToast = showUninstallToast;
            return this;
        }
    }

    public static String getTag() {
        return TAG;
    }


    public static void invokeInvite(ShareManager shareManager, Activity activity, ShareParams ShareParams) {
        shareManager.dealWithInviteFriends(activity, ShareParams);
    }
}
