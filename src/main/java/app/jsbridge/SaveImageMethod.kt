/*
 * Saves an image requested by the page to the device gallery. handle first asks for write storage
 * permission, then saveImageFromParams picks a source. A base64 image is decoded and written off
 * the main thread; otherwise an http url is downloaded into the public Pictures folder. Either
 * path inserts the file into the gallery, shows a toast and replies success, while failures reply
 * -1 or -2.
 */
package app.jsbridge

import android.Manifest
import android.content.Context
import android.os.Environment
import android.text.TextUtils
import android.widget.Toast
import app.jsbridge2.BridgeCallback
import app.log.LogFacade
import app.resources.ToastUtil
import app.schedule.api.ReactiveObservable
import app.schedule.api.ReactiveOperator
import app.schedule.cache.ExecutorHub
import app.scheduler.MainSchedulerHolder
import app.util7.AppContext
import app.util7.PermissionUtils
import webbridge.Base64Utils
import org.json.JSONObject
import download.HeadPhotoDownloader
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseActivity
import app.util7.MediaUtils
import java.io.File

/**
 * The activity is used only for the permission request.
 */
class SaveImageMethod(val activity: BaseActivity) : BaseJsMethod() {

  private val tag2 = "JSNativeSaveImage"
  private val errorCode = -1
  private val noPermissionCode = -2

  override fun getMethodName(): String {
    return "saveImage"
  }

  override fun handle(json: JSONObject, callback: BridgeCallback?) {
    // The save starts only once the requested permission is granted; a denial shows a toast and
    // replies noPermissionCode (-2).
    PermissionUtils.newPermissionHelper(activity)
      .addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
      .subscribe { allGranted: Boolean? ->
        if (allGranted == true) {
          saveImageFromParams(json, callback)
        } else {
          ToastUtil.showToastResWithDuration(R.string.w1)
          callBackErrorCode(callback, noPermissionCode)
        }
      }
  }

  fun saveImageFromParams(params: JSONObject, callBack: BridgeCallback?) {
    val webImageKey = "imageUrl"
    val base64Imagekey = "imageBase64"
    val webImageUrl = params.optString(webImageKey)
    val base64ImageUrl = params.optString(base64Imagekey)
    // Fails with errorCode (-1) when neither key holds a usable value; if both are valid, the
    // base64 image is used.
    if (!Base64Utils.isBase64Url(base64ImageUrl) && !Base64Utils.isHttpUrl(webImageUrl)) {
      callBackErrorCode(callBack, errorCode)
      return
    }
    val ctx = AppContext.getAppContext()
    if (Base64Utils.isBase64Url(base64ImageUrl)) {
      ReactiveObservable.just(base64ImageUrl)
        .map {
          return@map Base64Utils.saveBase64Image(it)
        }
        .subscribeOn(ExecutorHub.getCpuScheduler())
        .observeOn(MainSchedulerHolder.getMainScheduler())
        .subscribe(object : ReactiveOperator<String> {

          override fun onNext(storeFilePath: String) {
            // Only a non-empty stored path together with an available app context leads to the
            // gallery insert and the success reply.
            if (!TextUtils.isEmpty(storeFilePath) && ctx != null) {
              val destFile = File(storeFilePath)
              MediaUtils.insertImageToGallery(destFile.path)
              ToastUtil.showToastWithDuration(
                ctx.getString(R.string.w0),
                Toast.LENGTH_SHORT
              )
              callBackSuccess(callBack)
            }
          }

          override fun onCompleted() {
          }

          override fun onError(e: Throwable) {
            callBackErrorCode(callBack, noPermissionCode)
            LogFacade.error(tag2, " covert base64 to image bytes failed! ")
          }
        })

    } else {
      val picName = HeadPhotoDownloader.getFileName(webImageUrl)
      // The target is <Pictures>/<name>.jpg, where name comes from
      // HeadPhotoDownloader.getFileName; .jpg is appended whatever the source format.
      val destFile = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path
          + File.separator + picName + ".jpg")
      HeadPhotoDownloader.download(webImageUrl, destFile, ImageSaveCallback(ctx, destFile, this, callBack))
    }
  }

  /**
   * Nested, not inner, so it reaches callBackSuccess and noPermissionCode through the
   * SaveImageMethod it is handed.
   */
  private class ImageSaveCallback(
    private val ctx: Context?,
    private val destFile: String,
    private val saveImageMethod: SaveImageMethod,
    private val callBack: BridgeCallback?,
  ) : HeadPhotoDownloader.DownloadCallback {
    override fun onSuccess() {
      if (ctx != null) {
        val file = File(destFile)
        MediaUtils.insertImageToGallery(file.path)
        ToastUtil.showToastWithDuration(ctx.getString(R.string.w0), Toast.LENGTH_SHORT)
        saveImageMethod.callBackSuccess(callBack)
      }
    }

    override fun onFailure() {
      saveImageMethod.callBackErrorCode(callBack, saveImageMethod.noPermissionCode)
    }

  }


}
