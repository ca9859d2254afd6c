/*
 * Shares a web page or a bitmap to WeChat through its open SDK, either to a chat when shareFriend
 * is true or to the timeline. A share call makes sure params are usable, creates and registers the
 * API object lazily and checks that WeChat is installed. It then publishes itself as the static
 * instance with the caller's callback and sends a SendMessageToWX request. The outcome arrives
 * later through ShareManager's broadcast receiver, which calls onWxResult to map the code onto the
 * callback and finish with release.
 */
package share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.log.LogFacade;
import app.util7.ResourceUtils;

import sg.bigo.fire.R;

public class WeChatShare implements ShareChannel {
    /**
     * The pending share looked up by ShareManager.onShareResult. It is set just before a request
     * is sent and cleared by release.
     */
    public static WeChatShare instance;
    public boolean shareFriend;
    public ShareCallback callback;
    public IWXAPI mWeiXin;

    public ShareManager.ShareParams params;

    public WeChatShare(boolean shareFriend) {
        this.shareFriend = shareFriend;
    }

    public static WeChatShare getInstance() {
        return instance;
    }

    @Override
    public void setParams(ShareManager.ShareParams shareParams) {
        this.params = shareParams;
    }

    /**
     * Requires mWeiXin to be non-null; each caller runs only after a share method has created it.
     */
    public void release() {
        mWeiXin.detach();
        callback = null;
        mWeiXin = null;
        instance = null;
        params = null;
    }


    @Override
    public void shareWebPage(Activity activity, ShareCallback response) {
        if (activity == null || activity.isFinishing()) {
            LogFacade.debug("ShareWeChat", "download: activity null");
            return;
        }

        // If any of summary, link or title is missing, all params are swapped for an empty set, so
        // a partly filled object also loses its bitmap and toast flag.
        if (params == null || params.getSummary() == null || params.getLinkUrl() == null || params.getTitle() == null) {
            params = new ShareManager.ShareParams();
        }

        // The API object is created and registered once per instance and reused across shares
        // until release clears it.
        if (mWeiXin == null) {
            mWeiXin = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
            mWeiXin.registerApp("YOUR_WECHAT_APP_ID");
            LogFacade.debug("ShareWeChat", "download: mWeiXin null");

        }

        // When WeChat is missing, the caller gets onNotInstalled and everything is released,
        // leaving no pending instance.
        if (!mWeiXin.isWXAppInstalled()) {
            if (params.isShowUninstallToast()) {
                ShareUtils.showWarningToast(activity.getString(R.string.c2));
            }
            if (response != null) {
                response.onNotInstalled();
            }
            release();
            LogFacade.debug("ShareWeChat", "download: mWeiXin not installed");

            return;
        }
        // Set before sendReq so that the broadcast result can find this share and its callback.
        instance = this;
        callback = response;

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = params.getLinkUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = params.getTitle();
        msg.description = params.getSummary();

        // The thumbnail is attached only for a non-empty bitmap, scaled to 90 by 90 pixels and
        // PNG-encoded; without it the message carries no preview.
        if (params.getBitmap() != null && params.getBitmap().getByteCount() > 0) {
            Bitmap thumb = Bitmap.createScaledBitmap(params.getBitmap(), 90, 90, true);
            msg.thumbData = ShareUtils.compressToPng(thumb, true);
            thumb.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareUtils.generateTransaction("webPage");
        req.message = msg;
        // 发送到微信好友会话或朋友圈
        req.scene = shareFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // The boolean only says whether the request was handed to WeChat; the user's actual
        // outcome comes through onWxResult.
        boolean shared = mWeiXin.sendReq(req);
        LogFacade.debug("ShareWeChat", "download: mWeiXin shared" + shared);

        if (!shared) {
            ShareUtils.showErrorToast(ResourceUtils.getString(R.string.c2));
        }
    }

    @Override
    public void shareImage(Activity activity, ShareChannel.ShareCallback response) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // A missing bitmap also resets params to defaults. The share is then refused after the
        // install check, with an error toast and no callback.
        if (params == null || params.getBitmap() == null) {
            params = new ShareManager.ShareParams();
        }

        if (mWeiXin == null) {
            mWeiXin = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
            mWeiXin.registerApp("YOUR_WECHAT_APP_ID");
        }

        if (!mWeiXin.isWXAppInstalled()) {
            if (params.isShowUninstallToast()) {
                ShareUtils.showWarningToast(activity.getString(R.string.c2));

            }
            if (response != null) {
                response.onNotInstalled();
            }

            release();

            return;
        }
        if (params.getBitmap() == null) {
            ShareUtils.showErrorToast(ResourceUtils.getString(R.string.c2));
            return;
        }
        instance = this;
        callback = response;

        WXImageObject imageObject = new WXImageObject(params.getBitmap()); //  此处放置要分享图片的变量
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        Bitmap thumb = Bitmap.createScaledBitmap(params.getBitmap(), 90, 90, true);
        msg.thumbData = ShareUtils.compressToPng(thumb, true);
        msg.title = "title"; // 此处放置要分享图片标题
        msg.description = "description"; // 此处放置要分享图片描述

        SendMessageToWX.Req req2 = new SendMessageToWX.Req();
        req2.transaction = ShareUtils.generateTransaction("img");
        req2.message = msg;
        // 发送到微信好友会话或朋友圈
        req2.scene = shareFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        if (!mWeiXin.sendReq(req2)) {
            ShareUtils.showErrorToast(ResourceUtils.getString(R.string.c2));
        }
    }

    /**
     * Maps the SDK codes: success goes to onComplete, user cancel to onCancel and auth denied to
     * onError. Any other code calls nothing.
     */
    public void onWxResult(int result) {
        switch (result) {
            case BaseResp.ErrCode.ERR_OK:
                LogFacade.debug("ShareWeChat", "onShareResponse: wei xin");
                //分享成功
                if (callback != null) {
                    callback.onComplete();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                if (callback != null) {
                    callback.onCancel();
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //授权失败
                if (callback != null) {
                    callback.onError();
                }
                break;
            default:
                //其他不可名状得情况
                break;
        }

        // Runs for every code, so each result ends the pending share, and a new share needs fresh
        // params.
        release();
    }
}
