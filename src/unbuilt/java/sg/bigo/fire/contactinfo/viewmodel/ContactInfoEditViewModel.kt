/*
 * Backs a contact-info edit screen by loading the user's info through a located user-info service,
 * queuing only changed fields into a pending map and sending that map in one update call. Results
 * reach the screen through SafeLiveData fields, while userExtraInfo and schoolInfo keep the last
 * loaded copies in plain properties. The instance registers itself as an observer at construction
 * and removes itself in onCleared; in between, school select and school auth callbacks reload the
 * school info. Each service call runs in the view model's coroutine scope. putUserExtraMap
 * compares against userExtraInfo, so getUserExtraInfo should finish before edits are queued.
 */
package sg.bigo.fire.contactinfo.viewmodel

import android.net.Uri
import core.app.arch.viewmodel.BaseViewModel
import signup.SignUpService as SchoolService
import core.app.module.school.SchoolAuthListener
import core.app.module.school.SchoolSelectListener
import core.app.module.user.ContactInfoData
import core.app.module.user.SchoolInfo
import userinfo.UserInfoService
import app.livedata.SafeLiveData
import app.event.EventCenter
import app.upload.image.ImageUploadService as UploadService
import zt.Logger
import services.ServiceLocator
import kotlinx.coroutines.launch
import sg.bigo.fire.event.addObserver
import sg.bigo.fire.uploader.listener.UploadState

class ContactInfoEditViewModel(name: String) : BaseViewModel(), SchoolSelectListener, SchoolAuthListener{

    /**
     * Read by both school callbacks and by checkUserExtraInfo; it starts at 0 and must be set by
     * the caller before those run.
     */
    var userId: Long = 0L
    /**
     * Baseline for change detection in putUserExtraMap; while it is null, every key passed in is
     * queued.
     */
    var userExtraInfo: ContactInfoData? = null
    var schoolInfo: SchoolInfo? = null
    private var avatarUri: Uri? = null


    val userExtraInfoLiveData = SafeLiveData<ContactInfoData>()
    val schoolInfoLiveData = SafeLiveData<SchoolInfo>()

    /**
     * Maps field names to new values until updateUserExtra sends them; a later put for the same
     * key replaces the earlier value.
     */
    private var pendingUserExtra : HashMap<String, String> = HashMap()
    val updateResult = SafeLiveData<Int>()
    val avatarUrl = SafeLiveData<String?>()
    val extraComplete = SafeLiveData<Boolean>()
    val extraLoaded = SafeLiveData<Boolean>()

    init {
        // Pairs with the removal in onCleared, which ends the registration.
        addObserver(this)
    }

    /**
     * Reloads the user's own info after a school auth change and republishes only its school part;
     * if the load gives null, the previous school info stays.
     */
    override fun onFlutterSchoolAuthUpdate() {
        viewModelCoroutineScope().launch {
            val userInfoService = ServiceLocator.get(UserInfoService::class.java)
            val info = userInfoService?.loadUserInfo(userId, true)
            info?.let {
                schoolInfo = it.schoolInfo
                schoolInfoLiveData.value = it.schoolInfo
            }
        }
    }

    override fun onFlutterSchoolSelect(schoolId:Long, schoolName:String) {
        Logger.info(TAG,"onFlutterSchoolSelect(), $schoolId , $schoolName ")
        viewModelCoroutineScope().launch {
            val schoolService = ServiceLocator.get(SchoolService::class.java)
            val result = schoolService?.submitSchoolInfo(
                1,
                userId,
                schoolId,
                schoolName,
                mutableMapOf<String, String>()
            )
            // Any result other than 200, including a missing service, stops here with no reload,
            // so the screen keeps its old school info.
            if(result == null || result != 200){
                return@launch
            }
            val userInfoService = ServiceLocator.get(UserInfoService::class.java)
            val info = userInfoService?.loadUserInfo(userId, isSelf = true)
            info?.let {
                schoolInfo = it.schoolInfo
                schoolInfoLiveData.value = it.schoolInfo
            }
        }
    }

    // Only values that differ from the loaded info are queued for update.
    fun putUserExtraMap(key: String, value: String){
        Logger.debug(TAG,"putUserExtraMap: key = $key, value = $value")
        when(key){
            "nick_name" ->{
                // A null loaded nickname never equals a non-null value, so the field is queued.
                if(!userExtraInfo?.detail?.nickName.equals(value)){
                    pendingUserExtra.put("nick_name", value)
                }
            }
            "sex" ->{
                userExtraInfo?.detail?.sex?.let {
                    // With a loaded sex of 1, the value "1" returns from the whole function with
                    // nothing queued, while "2" falls through and is queued; non-numeric text
                    // throws NumberFormatException.
                    if(it == value.toInt()){
                        return
                    }
                }
                pendingUserExtra.put("sex", value)
            }
            "age" ->{
                userExtraInfo?.detail?.age?.let {
                    if(it == value.toInt()){
                        return
                    }
                }
                pendingUserExtra.put("age", value)
            }
            "avatar" ->{
                if(!userExtraInfo?.detail?.avatar.equals(value)){
                    pendingUserExtra.put("avatar", value)
                }
            }
            "enrollment_year" ->{
                userExtraInfo?.schoolInfo?.enrollmentYear?.let {
                    if(it == value.toInt()){
                        return
                    }
                }
                pendingUserExtra.put("enrollment_year", value)
            }
            "academy_name" ->{
                if(!userExtraInfo?.schoolInfo?.academyName.equals(value)){
                    pendingUserExtra.put("academy_name", value)
                }
            }
            "signature" -> {
                if(!userExtraInfo?.detail?.signature.equals(value)){
                    pendingUserExtra.put("signature", value)
                }
            }
        }
    }

    fun updateUserExtra() {
        viewModelCoroutineScope().launch {
            val userInfoService = ServiceLocator.get(UserInfoService::class.java)
            // The whole pending map is sent, even when it is empty.
            val result = userInfoService?.updateUserInfo(pendingUserExtra)
            if(result == 200){
                // The map is cleared only on 200, so failed edits stay queued and go out again on
                // the next call.
                pendingUserExtra.clear()
            }
            // Observers receive the raw code, failures included.
            updateResult.value = result
        }
    }

    fun getUserExtraInfo(uid: Long) {
        viewModelCoroutineScope().launch {
            val userInfoService = ServiceLocator.get(UserInfoService::class.java)
            val info = userInfoService?.loadUserInfo(uid, true)
            // Replaces the comparison baseline, with null as well if the load fails, and
            // extraLoaded is set to true in either case.
            userExtraInfo = info
            userExtraInfoLiveData.value = info
            extraLoaded.value = true
        }
    }

    fun uploadAvatar(path: String) {
        viewModelCoroutineScope().launch {
            val uploadService = ServiceLocator.get(UploadService::class.java)
            val result = uploadService?.upload(listOf(path))
            Logger.debug(TAG, "uploadAvatar state = ${result?.state}, results = ${result?.results}")
            if (result?.state == UploadState.SUCCESS) {
                // Only the first URL is used because a single path was uploaded; null marks both a
                // failed upload and an empty result list.
                avatarUrl.value = if(result.results.isNotEmpty()) {result.results[0].url} else null
            } else {
                avatarUrl.value = null
            }
        }
    }

    fun checkUserExtraInfo() {
        viewModelCoroutineScope().launch {
            val userInfoService = ServiceLocator.get(UserInfoService::class.java)
            val info = userInfoService?.loadUserInfo(userId, isSelf = true)

            if(info == null){
                extraComplete.postValue(false)
            }else{
                info.extraInfoMap?.apply {
                    // Posts true only when the map holds card_extra_complete equal to 1; a missing
                    // map, a missing key or any other number posts false.
                    if(get("card_extra_complete")?.toInt() == 1) {
                        extraComplete.postValue(true)
                    }else {
                        extraComplete.postValue(false)
                    }
                } ?: extraComplete.postValue(false)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Undoes the registration made in init.
        EventCenter.observers.remove(this)
    }

    companion object {
        private const val TAG = "ContactInfoEditViewModel"
    }
}
