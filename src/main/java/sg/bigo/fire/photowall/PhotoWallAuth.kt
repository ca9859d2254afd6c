package sg.bigo.fire.photowall

import android.app.Activity
import app.resources.ToastUtil
import flutter.callback.FlutterPageNavigator
import services.ServiceLocator
import sg.bigo.fire.R
import sg.bigo.fire.photowallserviceapi.result.CheckCanUploadPhotoResult

/**
 * Opens the school authentication page (a Flutter page); only authenticated students may upload
 * photos to the wall.
 */
fun openSchoolAuth(activity: Activity) {
    ServiceLocator.get(FlutterPageNavigator::class.java)?.openFlutterPage("flutter://page/schoolAuth")
}

/**
 * Tells the user why a photo cannot be uploaded now: not authenticated or refused (the school
 * authentication page opens), under review, or at the upload limit.
 */
fun handleCheckUploadResult(activity: Activity, result: CheckCanUploadPhotoResult) {
    when (result) {
        CheckCanUploadPhotoResult.NOT_AUTH, CheckCanUploadPhotoResult.AUTH_FAILED -> {
            ToastUtil.showToastRes(R.string.s4)
            openSchoolAuth(activity)
        }
        CheckCanUploadPhotoResult.AUTHING -> ToastUtil.showToastRes(R.string.s5)
        CheckCanUploadPhotoResult.COUNT_LIMIT -> ToastUtil.showToastRes(R.string.photo_upload_limit)
        CheckCanUploadPhotoResult.OK -> Unit
    }
}
