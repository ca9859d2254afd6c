/*
 * Handles the "share" bridge call from a web page by reading the request JSON into fields and
 * rejecting an unknown platform. When an inline base64 image is present it asks for storage
 * permission first. It then builds a ShareManager.ShareParams, optionally downloads an http image
 * into it, and hands a channel from ShareUtils.createShare to ShareManager. The fields are shared
 * state that the permission, download and share callbacks read later, so they must stay set until
 * the share ends. Results go back through the BridgeCallback, with failures sent as negative
 * codes.
 */
package app.jsbridge

import android.Manifest
import android.graphics.BitmapFactory
import android.text.TextUtils
import app.jsbridge2.BridgeCallback
import app.log.LogFacade
import app.resources.ToastUtil
import app.util7.PermissionUtils
import app.util7.ResourceUtils
import download.HeadPhotoDownloader
import webbridge.Base64Utils
import org.json.JSONObject
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseActivity
import share.ShareChannel
import share.ShareManager
import share.ShareUtils

class ShareMethod(val baseActivity: BaseActivity) : BaseJsMethod() {
    override fun getMethodName() = "share"

    private var toPlatform: String? = null // weibo, qq, wechatFriends, wechatMoment, qzone
    private var type: String? = null // image, webpage
    private var title: String? = null
    private var description: String? = null
    private var imageUrl: String? = null // optional
    private var imageBase64: String? = null
    private var webpageUrl: String? = null
    /**
     * Built by buildShareContent and null before the first share. A successful http download later
     * overwrites its local path and bitmap.
     */
    private var shareBuilder: ShareManager.ShareParams? = null

    /**
     * Negative codes sent through callBackErrorCode: -1 target app not installed, -2 user
     * cancelled, -3 no matching platform or channel, -4 permission, download or share error, -5
     * channel warning.
     */
    private var uninstallCode: Int = -1
    private var cancelCode: Int = -2
    private var noTargetCode: Int = -3
    private var errorCode: Int = -4
    private var warningCode: Int = -5

    /**
     * An unrecognised toPlatform, e.g. "facebook", maps to null and reports -3 before any
     * permission prompt or progress dialog.
     */
    override fun handle(params: JSONObject, callback: BridgeCallback?) {
        clearParams()
        readParams(params)
        val uuid = mapPlatformCode()
        if (uuid == null) {
            callBackErrorCode(callback, noTargetCode)
            return
        }
        // Only the base64 path stores the image through saveBase64Image, so only it requests
        // WRITE_EXTERNAL_STORAGE. A denial reports -4 without showing progress.
        if (hasBase64Image()) {
            val helper = PermissionUtils.newPermissionHelper(baseActivity)
            helper.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { result ->
                if (result == true) {
                    share(callback)
                } else callBackErrorCode(callback, errorCode)
            }
        } else share(callback)
    }

    /**
     * optString returns an empty string rather than null for a missing key, which is why later
     * checks use TextUtils.isEmpty.
     */
    private fun readParams(params: JSONObject) {
        toPlatform = params.optString("toPlatform")
        params.optString("toPlatforms") // read but not used
        type = params.optString("type")
        title = params.optString("title")
        description = params.optString("description")
        imageUrl = params.optString("imageUrl")
        imageBase64 = params.optString("imageBase64")
        webpageUrl = params.optString("webpageUrl")
    }

    private fun clearParams() {
        toPlatform = null
        type = null
        title = null
        description = null
        imageUrl = null
        imageBase64 = null
        webpageUrl = null
    }

    /**
     * True only when type is non-empty and imageBase64 passes isBase64Url. buildShareContent
     * repeats this test, so the two must change together.
     */
    private fun hasBase64Image() =
        !TextUtils.isEmpty(type) && Base64Utils.isBase64Url(imageBase64)

    private fun share(callback: BridgeCallback?) {
        showLoading()
        buildShareContent()
        downloadAndShare(callback)
    }

    private fun showLoading() {
        baseActivity.showProgress(R.string.vy)
    }

    private fun buildShareContent() {
        shareBuilder = ShareManager.ShareParams().apply {
            if (!TextUtils.isEmpty(type) && Base64Utils.isBase64Url(imageBase64)) {
                val bytes = Base64Utils.decodeBase64(imageBase64)
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                setBitmap(bitmap)
                val path = Base64Utils.saveBase64Image(imageBase64)
                if ("image" == type && !TextUtils.isEmpty(path)) {
                    setLocalImagePath(path)
                }
                setImageUrl(path)
            }
            if (Base64Utils.isHttpUrl(this@ShareMethod.imageUrl)) {
                setImageUrl(this@ShareMethod.imageUrl)
            }
            setTitle(this@ShareMethod.title)
            setSummary(description)
            setLinkUrl(webpageUrl)
            setShowUninstallToast(false)
        }
    }

    /**
     * With an http imageUrl the share waits for the download, and on success the file's path and
     * bitmap replace any base64 ones. Platform and media codes are recomputed from the fields
     * here, so the fields must not be cleared before this point.
     */
    private fun downloadAndShare(callback: BridgeCallback?) {
        if (Base64Utils.isHttpUrl(imageUrl)) {
            val destPath = HeadPhotoDownloader.getDestPath(imageUrl)
            HeadPhotoDownloader.download(imageUrl, destPath, object : HeadPhotoDownloader.DownloadCallback {
                override fun onSuccess() {
                    shareBuilder?.setLocalImagePath(destPath)
                    shareBuilder?.setBitmap(BitmapFactory.decodeFile(destPath))
                    doShare(ShareUtils.createShare(mapPlatformCode(), shareBuilder), callback, mapMediaTypeCode())
                }

                override fun onFailure() {
                    ToastUtil.showToastWithDuration(ResourceUtils.getString(R.string.vz), 0)
                    clearParams()
                    LogFacade.debug(TAG, "onShare: onFailure")
                    baseActivity.hideProgress()
                    callBackErrorCode(callback, errorCode)
                }
            })
        } else doShare(ShareUtils.createShare(mapPlatformCode(), shareBuilder), callback, mapMediaTypeCode())
    }

    /**
     * Progress is hidden before the null check, so both the share and the no-channel path end the
     * loading dialog. Each ShareManager outcome reports its code before clearing the fields.
     */
    private fun doShare(iShare: ShareChannel?, callback: BridgeCallback?, type: String?) {
        baseActivity.hideProgress()
        if (iShare == null) {
            callBackErrorCode(callback, noTargetCode)
            return
        }
        ShareManager.getInstance().share(baseActivity, type, iShare, object : ShareChannel.ShareCallback {
            override fun onComplete() {
                callBackSuccess(callback)
                clearParams()
                LogFacade.info(TAG, "share image succeed")
            }

            override fun onError() {
                callBackErrorCode(callback, errorCode)
                clearParams()
                LogFacade.error(TAG, "share image error")
            }

            override fun onCancel() {
                callBackErrorCode(callback, cancelCode)
                clearParams()
                LogFacade.info(TAG, "share image cancel")
            }

            override fun onNotInstalled() {
                callBackErrorCode(callback, uninstallCode)
                clearParams()
                LogFacade.info(TAG, "share uninstall")
            }

            override fun onWarning(code: Int) {
                callBackErrorCode(callback, warningCode)
                clearParams()
                LogFacade.info(TAG, "share onWarning $code")
            }
        })
    }

    /**
     * @return uuid
     */
    private fun mapPlatformCode() = when (toPlatform) {
        "wechatMoment" -> "1"
        "wechatFriends" -> "2"
        "qq" -> "4"
        "qzone" -> "5"
        "weibo" -> "3"
        else -> null
    }

    /**
     * Gives the media type passed to ShareManager.share: "webpage" becomes "1", "image" becomes
     * "2", and anything else, including an empty type, becomes null and is still passed on.
     */
    private fun mapMediaTypeCode() = when (type) {
        "webpage" -> "1"
        "image" -> "2"
        else -> null
    }

    companion object {
        private const val TAG = "JSNativeMethod"
    }
}
