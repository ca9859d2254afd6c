/*
 * Bridges calls between the Flutter side and native Android under the name "general". Flutter
 * invokes the public methods with an ArgumentHolder and a BridgeResultWrapper for the reply.
 * Several of them reply at once with an empty map and deliver the real outcome later by calling
 * back into Flutter through callBridge: "commonInvoke" events for location, "handleImageSelected"
 * for picked images. The register methods listen on broadcaster channels so Flutter can push
 * school, college and grade choices, which are handed to the FlutterSchoolListener from
 * EventCenter. Image methods decode protobuf bytes from the "data" key, and uploadImage runs on an
 * appScope coroutine, answering with a serialized UploadImageResult or an error.
 */
package sg.bigo.fire.flutterservice.bridge

import android.Manifest
import flutter.callback.FlutterSchoolListener
import app.config4.AppInfo
import env.EnvConfig
import app.event.EventCenter
import app.calratro.MethodResultCallBack
import kotlinx.coroutines.launch
import location.LocationHelper
import location.LocationInfo
import app.log.LogFacade
import flutter.bridge2.UploadImageReport
import app.resources.ToastUtil
import app.upload2.ImageCommonResponse
import coroutine.appScope
import services.ServiceLocator
import sg.bigo.fire.R
import sg.bigo.fire.flutterservice.entry.FlutterBaseActivity
import sg.bigo.fire.flutterserviceapi.protos.MomentModule
import sg.bigo.fire.geetestserviceapi.utils.GeetestStatReport
import sg.bigo.fire.imagepreviewservice.ImagePreviewActivity
import sg.bigo.fire.uploader.listener.UploadState
import app.terra.ArgumentHolder
import app.terra.BridgeResultWrapper
import app.terra.DataCallback
import app.terra.TerraConfig
import app.terra.broadcaster
import app.upload.image.ImageCropUtil
import app.upload.image.ImageUploadService
import app.util7.AppContext
import app.util7.PermissionUtils

class GeneralBridge : BaseBridge() {
    override fun getName(): String = "general"

    /**
     * Replies true on every call and reads nothing from call.
     */
    fun isSupported(
        call: ArgumentHolder<*>,
        result: BridgeResultWrapper<Boolean>,
    ) {
        result.success(true)
    }

    fun getDeviceId(
        call: ArgumentHolder<*>,
        result: BridgeResultWrapper<String>,
    ) {
        // The device id is read twice, once for the log line and once for the reply.
        LogFacade.info(TAG, "getDeviceId: ${AppInfo.getDeviceId()}")
        result.success(AppInfo.getDeviceId())
    }

    /**
     * 上报极验行为 Log
     */
    fun reportGeetestLog(
        call: ArgumentHolder<*>,
        result: BridgeResultWrapper<String>,
    ) {
        // A value under "geest_tag" or "geest_code" that is present but not a String makes the
        // cast throw.
        val tag = call.getByKey("geest_tag") as String?
        val code = call.getByKey("geest_code") as String?
        LogFacade.info(TAG, "geestLog tag: $tag code: $code")
        // The stat event is sent only when both values are non-empty, but Flutter gets a null
        // success either way, so missing values are not reported back.
        if (!tag.isNullOrEmpty() && !code.isNullOrEmpty()) {
            GeetestStatReport.REQUEST_API2.StatEvent(tag, code).send()
            LogFacade.info(TAG, "geestLog upload")
        }
        result.success(null)
    }

    /**
     * 查询环境标识
     */
    fun getTestEnvFlag(
        call: ArgumentHolder<*>,
        result: BridgeResultWrapper<Int>,
    ) {
        EnvConfig.isEnabled()
        val envFlag = 0
        result.success(envFlag)
    }

    /**
     * 检查定位权限是否获取
     */
    fun checkLocationPermission(
        call: ArgumentHolder<*>,
        result: BridgeResultWrapper<Boolean>,
    ) {
        // Both coarse and fine location must be granted for a true reply, checked against the
        // current top activity.
        val activity = AppContext.getTopActivity()
        activity?.run {
            if (PermissionUtils.hasPermissions(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                )
            ) {
                result.success(true)
            } else {
                result.success(false)
            }
        }
    }

    /**
     * 获取定位权限 + EVENT_LOCATION_PERMISSION_GRANTED
     */
    fun requestLocationPermission(
        call: ArgumentHolder<*>,
        result: BridgeResultWrapper<MutableMap<String, String>>,
    ) {
        val activity = AppContext.getTopActivity()
        activity?.run {
            // The request is asynchronous, so its outcome reaches Flutter later through
            // sendLocationPermissionGranted rather than through result.
            PermissionUtils.newPermissionHelper(this)
                .request(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                )
                .subscribe { aBoolean ->
                    if (aBoolean) {
                        sendLocationPermissionGranted(true)
                    } else {
                        sendLocationPermissionGranted(false)
                        // A denial sends the false event and also shows a toast.
                        ToastUtil.showToastResWithDuration(R.string.v3, 1)
                    }
                }
        }
        // Flutter gets an empty map immediately, before the user answers, and also when there is
        // no top activity to ask from.
        result.success(mutableMapOf())
    }

    /**
     * 开始获取定位 + EVENT_LOCATION_GETTED
     */
    fun listenLocation(
        call: ArgumentHolder<*>,
        result: BridgeResultWrapper<MutableMap<String, String>>,
    ) {
        // Each fix delivered to this listener becomes an EVENT_LOCATION_GETTED event, with
        // coordinates sent as their toString forms, so 103.8 is sent as "103.8".
        LocationHelper.register(
            object : LocationHelper.LocationListener {
                override fun onLocation(location: LocationInfo) {
                    sendLocationGotten(
                        location.city,
                        location.longitude.toString(),
                        location.latitude.toString(),
                    )
                }
            },
        )

        // The reply is an empty map and carries no location, because fixes arrive only as events.
        result.success(mutableMapOf())
    }

    /**
     * 接受学校选择的Flutter回调
     */
    fun registerSchoolSelect() {
        // Payloads that are not a Map are ignored, and school_id must be a boxed Long and
        // school_name a String, or the cast throws inside the callback. For example, {"school_id":
        // 12L, "school_name": "A"} reaches onFlutterSchoolSelect(12, "A").
        val broadcaster = TerraConfig.broadcaster()
        broadcaster.listen(
            "flutter://bridge/general/school_select",
            object : DataCallback {
                override fun onData(data: Any?) {
                    if (data is Map<*, *>) {
                        val schoolId = data["school_id"] as Long
                        val schoolName = data["school_name"] as String
                        LogFacade.verbose(TAG, "school_select : $schoolId $schoolName")

                        val listener = EventCenter.getService(FlutterSchoolListener::class.java)
                        listener.onFlutterSchoolSelect(schoolId, schoolName)
                    }
                }
            },
        )
    }

    /**
     * 接受学院选择的Flutter回调
     */
    fun registerSchool2CollegeSelect() {
        // Works like the school channel, but all four keys are required, with college_id as an
        // Int, and they go to onFlutterSchool2CollegeSelect.
        val broadcaster = TerraConfig.broadcaster()
        broadcaster.listen(
            "flutter://bridge/general/school2college_select",
            object : DataCallback {
                override fun onData(data: Any?) {
                    if (data is Map<*, *>) {
                        val schoolId = data["school_id"] as Long
                        val schoolName = data["school_name"] as String
                        val collegeId = data["college_id"] as Int
                        val collegeName = data["college_name"] as String
                        LogFacade.verbose(TAG, "school2college_select : $schoolId $schoolName $collegeId $collegeName ")
                        val listener = EventCenter.getService(FlutterSchoolListener::class.java)
                        listener.onFlutterSchool2CollegeSelect(schoolId, schoolName, collegeId, collegeName)
                    }
                }
            },
        )
    }

    /**
     * Flutter学院选择回调Android
     */
    fun registerCollegeSelect() {
        // Needs college_id as an Int and college_name as a String, and passes them to
        // onFlutterCollegeSelect.
        val broadcaster = TerraConfig.broadcaster()
        broadcaster.listen(
            "flutter://bridge/general/college_select",
            object : DataCallback {
                override fun onData(data: Any?) {
                    if (data is Map<*, *>) {
                        val collegeId = data["college_id"] as Int
                        val collegeName = data["college_name"] as String
                        LogFacade.verbose(TAG, "college_select : $collegeId $collegeName")
                        val listener = EventCenter.getService(FlutterSchoolListener::class.java)
                        listener.onFlutterCollegeSelect(collegeId, collegeName)
                    }
                }
            },
        )
    }

    /**
     * Reads grade as a String and only logs it.
     */
    fun registerGradeSelect() {
        val broadcaster = TerraConfig.broadcaster()
        broadcaster.listen(
            "flutter://bridge/general/grade_select",
            object : DataCallback {
                override fun onData(data: Any?) {
                    if (data is Map<*, *>) {
                        val grade = data["grade"] as String
                        LogFacade.verbose(TAG, "grade_select : $grade")
                    }
                }
            },
        )
    }

    /**
     * Builds {"event": "EVENT_LOCATION_PERMISSION_GRANTED", "data": {"result": true or false}} and
     * invokes Flutter's commonInvoke, whose answer is only logged.
     */
    fun sendLocationPermissionGranted(result: Boolean) {
        val paramMap =
            mutableMapOf<String, Any?>(
                "event" to "EVENT_LOCATION_PERMISSION_GRANTED",
                "data" to mapOf("result" to result),
            )

        callBridge(
            "commonInvoke",
            paramMap,
            object : MethodResultCallBack {
                override fun success(result: Any?) {
                    LogFacade.debug(TAG, result.toString())
                }
            },
        )
    }

    /**
     * Uses the same commonInvoke envelope, with data holding the city and the string coordinates.
     */
    fun sendLocationGotten(
        city: String,
        longitude: String,
        latitude: String,
    ) {
        val paramMap =
            mutableMapOf<String, Any?>(
                "event" to "EVENT_LOCATION_GETTED",
                "data" to
                    mapOf(
                        "city" to city,
                        "longitude" to longitude,
                        "latitude" to latitude,
                    ),
            )
        callBridge(
            "commonInvoke",
            paramMap,
            object : MethodResultCallBack {
                override fun success(result: Any?) {
                    LogFacade.debug(TAG, result.toString())
                }
            },
        )
    }

    /**
     * 展示moment图片预览
     */
    fun showImagePreview(
        call: ArgumentHolder<*>,
        result: BridgeResultWrapper<MutableMap<String, ByteArray>>,
    ) {
        // The "data" argument must be a ByteArray holding a serialized MomentImgPreviewData, since
        // a missing or non-byte value fails the cast and malformed bytes make parseFrom throw.
        val data = call.getByKey<Any>("data") as ByteArray
        val momentData = MomentModule.MomentImgPreviewData.parseFrom(data)
        val currentIndex = momentData.currentIndex
        val pictureList = momentData.pictureList
        LogFacade.info(TAG, "momentImgPreview currentIndex:$currentIndex, pictureList:${pictureList?.size ?: 0}")

        pictureList?.let { pictures ->
            val activity = AppContext.getTopActivity() ?: return
            val previewUrls = pictures.map { it.url }
            val previewThumbnails = pictures.map { it.url }
            // The mime type comes from each picture's extra map under "mimeType", or "image/jpg"
            // when absent. The three lists keep pictureList's order, so currentIndex points at the
            // same picture in each.
            val previewMimeTypes = pictures.map { it.extraMapMap["mimeType"] ?: "image/jpg" }

            ImagePreviewActivity.startPreview(
                activity,
                previewUrls,
                previewThumbnails,
                previewMimeTypes,
                currentIndex,
                2,
            )
        }
        result.success(mutableMapOf())
    }

    /**
     * 选择图片
     */
    fun selectImage(
        call: ArgumentHolder<*>,
        result: BridgeResultWrapper<MutableMap<String, String>>,
    ) {
        val data = call.getByKey<Any>("data") as ByteArray
        val selectImageEvent = MomentModule.SelectImageOption.parseFrom(data)
        val maxSelectCount = selectImageEvent.maxSelectCount
        val uploadImageSessionId = selectImageEvent.sessionId

        val topActivity = AppContext.getTopActivity()
        // The album picker starts only when the top activity is a FlutterBaseActivity, and the
        // reply is an empty map in every case, so picked images are never part of this reply.
        if (topActivity is FlutterBaseActivity) {
            topActivity.checkPermissionAndSelectImageFromAlbum(maxSelectCount, uploadImageSessionId)
        }

        result.success(mutableMapOf())
    }

    /**
     * 拍照
     */
    fun takePhoto(
        call: ArgumentHolder<*>,
        result: BridgeResultWrapper<MutableMap<String, String>>,
    ) {
        val data = call.getByKey<Any>("data") as ByteArray
        val selectImageEvent = MomentModule.SelectImageOption.parseFrom(data)
        // Only sessionId is read from the SelectImageOption here, and maxSelectCount is not used.
        val uploadImageSessionId = selectImageEvent.sessionId

        val topActivity = AppContext.getTopActivity()
        if (topActivity is FlutterBaseActivity) {
            topActivity.checkPermissionAndTakePhoto(uploadImageSessionId)
        }

        result.success(mutableMapOf())
    }

    /**
     * 上传图片
     */
    fun uploadImage(
        call: ArgumentHolder<*>,
        result: BridgeResultWrapper<Map<String, ByteArray>>,
    ) {
        val data = call.getByKey<Any>("data") as ByteArray
        val willUploadImage = MomentModule.WillUploadImage.parseFrom(data)
        val sceneType = willUploadImage.scene
        // Copied into a mutable list because scene 5 appends the cropped path, and this same list
        // later decides the order of the reply.
        val originImgPaths: MutableList<String> = willUploadImage.willUploadImgFilePathsList.toMutableList()
        val updateImageSessionId = willUploadImage.sessionId

        // Taken before launch, so the reported duration covers coroutine dispatch, any cropping
        // and the upload itself.
        val startTime = System.currentTimeMillis()

        // uploadImage returns before the upload finishes, and result is answered from inside the
        // coroutine. If ServiceLocator yields no ImageUploadService, the safe call makes results
        // null and the error branch runs.
        appScope().launch {
            val results =
                when (sceneType) {
                    1 -> {
                        ServiceLocator.get(ImageUploadService::class.java)?.uploadCommonImageCoroutine(originImgPaths)
                    }

                    2 -> {
                        ServiceLocator.get(ImageUploadService::class.java)?.uploadBroadcastImageCoroutine(originImgPaths)
                    }

                    3 -> {
                        ServiceLocator.get(ImageUploadService::class.java)?.uploadFriendsCardImageCoroutine(originImgPaths)
                    }

                    4 -> {
                        ServiceLocator.get(ImageUploadService::class.java)?.uploadPhotoWallCoroutine(originImgPaths)
                    }

                    // Crops the first path and uploads the original together with the crop, so
                    // ["/a.jpg"] becomes ["/a.jpg", cropPath]. An empty path list makes the index
                    // throw.
                    5 -> {
                        val cropImagePath =
                            ImageCropUtil.cropImage(
                                originImgPaths[0],
                            )
                        // A null or blank crop path ends the coroutine with an empty-map success,
                        // skipping both the upload and the report.
                        if (cropImagePath.isNullOrBlank()) {
                            result.success(mutableMapOf())
                            return@launch
                        } else {
                            originImgPaths.add(cropImagePath)
                        }
                        ServiceLocator.get(ImageUploadService::class.java)?.uploadQuestionBoxBackground(originImgPaths)
                    }

                    else -> {
                        ServiceLocator.get(ImageUploadService::class.java)?.uploadCommonImageCoroutine(originImgPaths)
                    }
                }

            LogFacade.info(TAG, "uploadBroadcastImageCoroutine, results.state:${results?.uploadState}, result.response:${results?.responses}")

            // A null result, any state other than SUCCESS and a null or empty response list all
            // take the failure branch.
            if (results != null && results.uploadState == UploadState.SUCCESS && !results.responses.isNullOrEmpty()) {
                // The success report carries the session id, the response count and the
                // milliseconds elapsed since startTime.
                UploadImageReport(
                    updateImageSessionId,
                    5,
                    6,
                    results.responses.size,
                    System.currentTimeMillis() - startTime,
                ).report()

                val postPictures =
                    mutableMapOf<String, MomentModule.PostPicture>()

                // Responses are keyed by res.value, the picked path the upload restored, which is
                // matched against the local file paths sent in. If two responses share a text, the
                // later one wins.
                results.responses.takeIf { it.isNotEmpty() }?.let {
                    it.forEach { res ->
                        postPictures[res.value] = res.toPostPicture()
                    }
                }
                // The output follows the order of originImgPaths, not of the responses, and paths
                // with no matching response are dropped. Paths [p1, p2, p3] with responses for p3
                // and p1 yield [pic(p1), pic(p3)].
                val uploadImageResult =
                    MomentModule.UploadImageResult.newBuilder()
                        .addAllUploadedImgInfos(
                            originImgPaths.mapNotNull { originPath ->
                                postPictures[originPath] ?: return@mapNotNull null
                            },
                        ).build()

                // Flutter receives the serialized UploadImageResult as bytes under "data".
                val resMap =
                    mapOf(
                        "data" to uploadImageResult.toByteArray(),
                    )
                LogFacade.info(TAG, "uploadImage map: $resMap")
                result.success(resMap)
            } else {
                // The failure report carries only the session id and the two fixed arguments, with
                // no count or duration.
                UploadImageReport(
                    updateImageSessionId,
                    5,
                    7,
                ).report()
                // Flutter gets an error reply with no message or details, instead of data.
                result.error("", null, null)
            }
        }
    }

    /**
     * 转结构体给 Flutter
     */
    private fun ImageCommonResponse.toPostPicture(): MomentModule.PostPicture {
        // Only url, width and height are copied, so the value used as the map key in uploadImage
        // is not part of the PostPicture.
        return MomentModule.PostPicture.newBuilder()
            .setUrl(url)
            .setWidth(width)
            .setHeight(height)
            .build()
    }

    fun handleImageSelected(selectImageResult: MomentModule.SelectImageResult) {
        // Serializes the selection result and passes it under "data" to Flutter's
        // handleImageSelected method, whose answer is only logged.
        val bytes = selectImageResult.toByteArray()
        val paramMap =
            mutableMapOf<String, Any?>(
                "data" to bytes,
            )

        callBridge(
            "handleImageSelected",
            paramMap,
            object : MethodResultCallBack {
                override fun success(result: Any?) {
                    LogFacade.debug(TAG, result.toString())
                }
            },
        )
    }

    companion object {
        private const val TAG = "GeneralBridge"
    }
}
