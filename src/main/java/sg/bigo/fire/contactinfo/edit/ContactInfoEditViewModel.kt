/*
 * Holds the state of a profile edit screen and sends only the fields the user actually changed.
 * Loading user extra info fills `currentInfo`, the saved values, and copies them into
 * `editedInfo`, the working values. UI edits, the avatar upload and the Flutter college picker
 * then write into `editedInfo`. `buildSubmitMap` compares the two maps, and a 200 result from
 * `submitUserInfo` copies the edits back into `currentInfo`. Every result reaches the UI through
 * `SafeLiveData.postValue` from coroutines. School authorization and refresh callbacks write the
 * school and academy into both maps, so those values do not count as changes.
 */
package sg.bigo.fire.contactinfo.edit

import flutter.callback.FlutterSchoolListener
import flutter.callback.RefreshListener
import app.livedata.SafeLiveData
import services.ServiceLocator
import app.log.LogFacade
import app.prefs.AppPref
import userinfo.UserInfoService
import kotlinx.coroutines.launch
import app.upload.image.ImageUploadService
import signup.SignUpService
import app.upload2.ImageCommonResponse
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.contactinfoapi.UserSchoolInfo
import sg.bigo.fire.uploader.listener.UploadState
import scopes.ScopeViewModel
import app.event.EventCenter
import app.resources.ToastUtil
import app.bridge.isNimbusReady

/**
 * Serves as the `RefreshListener` and `FlutterSchoolListener` that `EventCenter` registration
 * exposes, so refresh and school-picker callbacks arrive here alongside the UI calls.
 */
class ContactInfoEditViewModel : ScopeViewModel(),
    RefreshListener, FlutterSchoolListener{

    companion object {
        /**
         * Tag passed to every `LogFacade` call in this class.
         */
        private const val TAG = "ContactInfoEditViewModel2"
    }

    /**
     * 用户额外信息
     */
    private var userExtraInfo: UserExtraInfo? = null

    /**
     * 选择照片后 待上传的图片路径
     */
    private var avatarPath: String? = null

    /**
     * 当前已保存的用户信息
     */
    private val currentInfo: MutableMap<String, String> = mutableMapOf(
        Pair("avatar", ""),
        Pair("signature", ""),
        Pair("nick_name", ""),
        Pair("sex", "0"),
        Pair("school", ""),
        Pair("academy_name", ""),
        Pair("enrollment_year", "0"),
        Pair("age", "0"),
    )

    /**
     * 需要被写入新的值的字段
     */
    private val editedInfo: MutableMap<String, String> = mutableMapOf(
        Pair("avatar", ""),
        Pair("signature", ""),
        Pair("nick_name", ""),
        Pair("sex", "0"),
        Pair("school", ""),
        Pair("academy_name", ""),
        Pair("enrollment_year", "0"),
        Pair("age", "0"),
    )

    val infoMapLiveData = SafeLiveData<Map<String, String>>()

    /**
     * 个人信息加载后通知
     */
    val userExtraInfoLiveData = SafeLiveData<UserExtraInfo>()
    /**
     * Posted once per successful load, carrying `isInfoEmpty()` computed after `currentInfo` has
     * been filled.
     */
    val infoEmptyLiveData = SafeLiveData<Boolean>()
    val schoolInfoLiveData = SafeLiveData<UserSchoolInfo>()
    val academyNameLiveData = SafeLiveData<String>()

    /**
     * Carries the server code from `submitInfo`, or 0 when the service is absent or returned null.
     */
    val submitResultLiveData = SafeLiveData<Int>()
    /**
     * False when the info could not be loaded, otherwise the loaded `isSchoolInfoFull` flag.
     */
    val schoolAuthLiveData = SafeLiveData<Boolean>()
    /**
     * true: 头像上传成功
     */
    val avatarUploadedLiveData = SafeLiveData<Boolean>()

    /**
     * 当前用户 id
     */
    private val currentUserId: Long
        get() = AppPref.instance.uid

    override fun onFlutterSchoolSelect(schoolId: Long, schoolName: String) {
        super.onFlutterSchoolSelect(schoolId, schoolName)
    }

    init {
        // Paired with the unregister in `onCleared`, so callbacks stop once the ViewModel is
        // cleared.
        EventCenter.register(this)
    }

    override fun onCleared() {
        super.onCleared()
        EventCenter.unregister(this)
    }

    /**
     * Loads fresh info (`force = true`). If the result is null nothing is posted, and both maps
     * keep their defaults.
     */
    fun initUserExtraInfo() {
        coroutineScope.launch {
            val userInfoService = ServiceLocator.get(UserInfoService::class.java)
            val userExtraInfo = userInfoService?.getUserExtraInfo(
                uid = currentUserId, force = true
            )
            if (userExtraInfo != null) {
                // Kept so `buildSubmitMap` can send the academy and `isFieldComplete` can check
                // the default avatar.
                this@ContactInfoEditViewModel.userExtraInfo = userExtraInfo
                userExtraInfoLiveData.postValue(userExtraInfo)
                fillFromUserInfo(userExtraInfo)
                // Must run after `fillFromUserInfo`, because `isInfoEmpty` reads `currentInfo`.
                infoEmptyLiveData.postValue(isInfoEmpty())
            }
        }
    }

    /**
     * Uploads the single image at `path` and, on success, stores the returned URL as the edited
     * avatar; it does not submit it.
     */
    fun uploadAvatar(path: String) {
        coroutineScope.launch {
            val imageUploadService = ServiceLocator.get(ImageUploadService::class.java)

            // 直接上传单张
            val result =
                imageUploadService?.uploadHeadIconWithThumbCoroutine(listOf(path))
            LogFacade.verbose(
                TAG, "uploadAvatar -> state = ${result?.uploadState}, results = ${result?.responses}"
            )
            // Success needs all three checks: a non-null result, `SUCCESS` state and at least one
            // response.
            if (result != null && result.uploadState == UploadState.SUCCESS && result.responses.isNotEmpty()) {
                // Only the first response is used, since a single path was uploaded.
                val media = result.responses[0] as ImageCommonResponse
                // A null URL leaves the edited avatar unchanged, yet `true` is still posted below.
                media.url?.let { putEditedField("avatar", it) }
                avatarUploadedLiveData.postValue(true)
            } else {
                avatarUploadedLiveData.postValue(false)
            }
        }
    }

    fun submitUserInfo() {
        coroutineScope.launch {
            val userInfoService = ServiceLocator.get(UserInfoService::class.java)
            var res = userInfoService?.submitInfo(buildSubmitMap())
            // Only 200 counts as success. After `putAll`, the next `buildSubmitMap` no longer
            // includes the fields just sent. On failure the edits stay pending.
            if (res == 200) {
                // 成功后 将已提交的内容记为当前已保存的信息
                currentInfo.putAll(editedInfo)
            }
            submitResultLiveData.postValue(res ?: 0)
        }
    }

    /**
     * Reports only whether school info is complete; neither the stored `userExtraInfo` nor the
     * maps are updated.
     */
    fun checkUserExtraInfo() {
        coroutineScope.launch {
            val userInfoService = ServiceLocator.get(UserInfoService::class.java)
            val userExtraInfo = userInfoService?.getUserExtraInfo(
                uid = currentUserId, force = true
            )
            if (userExtraInfo == null) {
                schoolAuthLiveData.postValue(false)
            } else {
                schoolAuthLiveData.postValue(userExtraInfo.isSchoolInfoFull)
            }
        }
    }

    /**
     * A null signature or name keeps the previous value. `sex`, `age` and `enrollmentYear` are
     * stringified, for example 0 becomes "0", matching the map defaults.
     */
    private fun fillFromUserInfo(userInfo: UserExtraInfo) {
        // 学校名
        currentInfo["school"] = userInfo.showSchoolName
        // 个性签名, 用户昵称, 性别, 年龄, 头像
        userInfo.userBase?.run {
            signature?.let { currentInfo["signature"] = it}
            name?.let { currentInfo["nick_name"] = it}
            currentInfo["sex"] = "$sex"
            currentInfo["age"] = "$age"
            currentInfo["avatar"] = avatarUrl
        }
        // 学院, 入学年份
        userInfo.userSchool?.run {
            academyName?.let { currentInfo["academy_name"] = it }
            currentInfo["enrollment_year"] = "$enrollmentYear"
        }

        // 复制到 editedInfo, 以便之后的修改
        copyCurrentToEdited()
    }

    /**
     * Overwrites all eight keys, so any edit made before a reload is discarded.
     */
    private fun copyCurrentToEdited() {
        currentInfo["avatar"]?.let { editedInfo["avatar"] = it}
        currentInfo["signature"]?.let { editedInfo["signature"] = it}
        currentInfo["nick_name"]?.let { editedInfo["nick_name"] = it}
        currentInfo["sex"]?.let { editedInfo["sex"] = it}
        currentInfo["school"]?.let { editedInfo["school"] = it}
        currentInfo["academy_name"]?.let { editedInfo["academy_name"] = it}
        currentInfo["enrollment_year"]?.let { editedInfo["enrollment_year"] = it}
        currentInfo["age"]?.let { editedInfo["age"] = it}
    }

    /**
     * A `LinkedHashMap` keeps insertion order. `school` is never sent here; it is submitted
     * through school authorization. Example: current `nick_name` "A" and edited "B" give
     * {"nick_name"="B"}, while unchanged fields are left out.
     */
    fun buildSubmitMap(): Map<String, String> {
        val resultMap: MutableMap<String, String> = linkedMapOf()
        // 非空,  && 相同时 不上传
        editedInfo["avatar"]?.let { if (isFieldChanged("avatar")) { resultMap["avatar"] = it} }
        editedInfo["signature"]?.let { if (isFieldChanged("signature")) { resultMap["signature"] = it} }
        editedInfo["nick_name"]?.let { if (isFieldChanged("nick_name")) { resultMap["nick_name"] = it} }
        editedInfo["sex"]?.let { if (isFieldChanged("sex")) { resultMap["sex"] = it} }

        editedInfo["enrollment_year"]?.let { if (isFieldChanged("enrollment_year")) { resultMap["enrollment_year"] = it} }
        editedInfo["age"]?.let { if (isFieldChanged("age")) { resultMap["age"] = it} }

        // The academy is sent only once `userExtraInfo` has loaded, because the request also needs
        // the loaded school id.
        editedInfo["academy_name"]?.let { newAcademy ->
            // 在已经选择学院后, 更新时
            userExtraInfo?.let { extraInfo ->
                if (isFieldChanged("academy_name")) {
                    resultMap["academy_name"] = newAcademy
                    // `version` and `auditing_school_id` go out only together with a changed
                    // academy.
                    resultMap["version"] = "1.4.0"
                    resultMap["auditing_school_id"] = "${extraInfo.showSchoolId}"
                }
            }
        }
        return resultMap
    }

    fun putEditedField(key: String, value: String) {
        editedInfo[key] = value
    }

    fun updateAvatarPath(path: String) {
        avatarPath = path
    }

    /**
     * Examples: "" vs "" gives false, "x" vs "" gives true, "x" vs "x" gives false and "x" vs "y"
     * gives true.
     */
    private fun isFieldChanged(key: String): Boolean {
        // 都为空时 视为未修改, 一方为空时 视为已修改
        if ((currentInfo[key].isNullOrEmpty() && editedInfo[key].isNullOrEmpty())) {
            return false
        }
        if ((currentInfo[key].isNullOrEmpty() || editedInfo[key].isNullOrEmpty())) {
            return true
        }
        return currentInfo[key] != editedInfo[key]
    }

    /**
     * For the avatar, only a default avatar requires a chosen `avatarPath`; before info loads,
     * `userExtraInfo` is null and the avatar counts as complete. For `sex`, `enrollment_year` and
     * `age`, "0" means not chosen.
     */
    fun isFieldComplete(key: String): Boolean {
        return when(key) {
            "avatar" -> {
                if (userExtraInfo?.isDefaultAvatar == true) {
                    !avatarPath.isNullOrBlank()
                } else {
                    true
                }
            }
            "sex" -> {
                editedInfo[key] != "0"
            }
            "enrollment_year" -> {
                editedInfo[key] != "0"
            }
            "age" -> {
                editedInfo[key] != "0"
            }
            else -> {
                !editedInfo[key].isNullOrEmpty()
            }
        }
    }

    /**
     * 返回第一个未填写完整的字段 key, 全部完整时返回空串
     */
    fun getFirstIncompleteField(): String {
        // The order of checks decides which field is reported first. `signature` is never checked.
        return if (!isFieldComplete("avatar")) {
            "avatar"
        } else if (!isFieldComplete("nick_name")) {
            "nick_name"
        } else if (!isFieldComplete("sex")) {
            "sex"
        } else if (!isFieldComplete("school")) {
            "school"
        } else if (!isFieldComplete("academy_name")) {
            "academy_name"
        } else if (!isFieldComplete("enrollment_year")) {
            "enrollment_year"
        } else if (!isFieldComplete("age")) {
            "age"
        } else {
            ""
        }
    }

    /**
     * 任一字段内容不为空时 返回 true
     */
    private fun isInfoEmpty(): Boolean {
        return !(
            currentInfo["avatar"].isNullOrEmpty() &&
                currentInfo["nick_name"].isNullOrEmpty() &&
                currentInfo["sex"].isNullOrEmpty() &&
                currentInfo["school"].isNullOrEmpty() &&
                currentInfo["academy_name"].isNullOrEmpty() &&
                currentInfo["enrollment_year"].isNullOrEmpty() &&
                currentInfo["age"].isNullOrEmpty()
        )
    }

    /**
     * 学校认证更新后 刷新学校信息
     */
    override fun onRefreshStarted() {
        // Re-reads the info and writes the school into both maps, so the refreshed school is not
        // seen as an edit.
        coroutineScope.launch {
            val userInfoService = ServiceLocator.get(UserInfoService::class.java)
            val userExtraInfo = userInfoService?.getUserExtraInfo(
                uid = currentUserId, force = true
            )
            if (userExtraInfo != null) {
                this@ContactInfoEditViewModel.userExtraInfo = userExtraInfo
                currentInfo["school"] = userExtraInfo.showSchoolName
                editedInfo["school"] = userExtraInfo.showSchoolName
                schoolInfoLiveData.postValue(userExtraInfo.userSchool)
                // The academy is overwritten only when the server returns one; otherwise any
                // pending edit is kept.
                userExtraInfo.userSchool?.academyName?.let {
                    currentInfo["academy_name"] = it
                    editedInfo["academy_name"] = it
                    academyNameLiveData.postValue(it)
                }
            }
        }
    }

    /**
     * Submits the picked school and college together through `SignUpService`. The college travels
     * in `extras` as id, name and `version`.
     */
    override fun onFlutterSchool2CollegeSelect(
        schoolId: Long, schoolName: String, collegeId: Int, collegeName: String
    ) {
        LogFacade.debug(TAG, "onFlutterSchool2CollegeSelect(), $schoolId , $schoolName $collegeId , $collegeName")
        coroutineScope.launch {
            val extras = mutableMapOf<String, String>()
            extras["academy_id"] = "$collegeId"
            extras["academy_name"] = collegeName
            extras["version"] = "1.4.0"

            // 提交学校和学院
            val signUpService = ServiceLocator.get(SignUpService::class.java)
            // The leading 1 and the extras are passed through unchanged.
            val res = signUpService?.submitSchoolAuth(
                1, currentUserId, schoolId, schoolName, extras
            )
            // On success the school and academy are reloaded into both maps, as in
            // onRefreshStarted, so they are not submitted again.
            if ((res == 200)) {
                val userInfoService = ServiceLocator.get(UserInfoService::class.java)
                val userExtraInfo = userInfoService?.getUserExtraInfo(
                    uid = currentUserId, force = true
                )
                if (userExtraInfo != null) {
                    this@ContactInfoEditViewModel.userExtraInfo = userExtraInfo
                    currentInfo["school"] = userExtraInfo.showSchoolName
                    editedInfo["school"] = userExtraInfo.showSchoolName
                    schoolInfoLiveData.postValue(userExtraInfo.userSchool)
                    userExtraInfo.userSchool?.academyName?.let {
                        currentInfo["academy_name"] = it
                        editedInfo["academy_name"] = it
                        academyNameLiveData.postValue(it)
                    }
                }
            } else {
                // Toasts appear only when `isNimbusReady()` is true and only for codes 604 and
                // 608; any other failure is silent.
                if (isNimbusReady()) {
                    if (res == 604) {
                        ToastUtil.showIconToastWithDuration("请勿重复提交学校验证")
                    } else if (res == 608) {
                        ToastUtil.showIconToastWithDuration("学院匹配失败")
                    }
                }
            }
        }
    }

    /**
     * Changes only the local edit without contacting the server. The new academy is sent by the
     * next `submitUserInfo`, provided it differs from `currentInfo` and `userExtraInfo` has
     * loaded.
     */
    override fun onFlutterCollegeSelect(collegeId: Int, collegeName: String) {
        LogFacade.debug(TAG, "onFlutterCollegeSelect(), $collegeId , $collegeName ")
        coroutineScope.launch {
            // 只修改学院, 等学校的提交信息
            putEditedField("academy_name", collegeName)
            academyNameLiveData.postValue(collegeName)
        }
    }
}
