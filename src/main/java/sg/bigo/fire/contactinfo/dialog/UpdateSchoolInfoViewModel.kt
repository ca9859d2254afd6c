/*
 * Holds the state of a dialog that edits the current user's school, college and enrollment year,
 * and submits that state. initUserInfo must run first: it sets showType and loads the user's extra
 * info, which seeds the school fields and later supplies the fallback enrollment year. The Flutter
 * selection callbacks and onEnrollmentYearChanged update the private fields, and each change
 * recomputes submitEnabledData. submitNewInfo picks a submit path by showType, and every path
 * posts whether the returned code was 200.
 */
package sg.bigo.fire.contactinfo.dialog

import app.bridge.isNimbusReady
import coroutine.appScope
import app.event.EventCenter
import app.livedata.SafeLiveData
import app.log.LogFacade
import app.prefs.AppPref
import app.resources.ToastUtil
import app.school.SchoolGrade
import flutter.callback.FlutterSchoolListener
import userinfo.UserInfoService
import signup.SignUpService
import scopes.ScopeViewModel
import services.ServiceLocator
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.contactinfoapi.UserSchoolInfo
import kotlinx.coroutines.launch

class UpdateSchoolInfoViewModel : ScopeViewModel(), FlutterSchoolListener {

    companion object {
        private const val TAG = "UpdateSchoolInfoVM"
    }

    val schoolSelectionData = SafeLiveData<Pair<Long, String>>()

    val collegeNameData = SafeLiveData<String>()

    val schoolNameData = SafeLiveData<String>()

    val userSchoolInfoData = SafeLiveData<UserSchoolInfo>()

    /**
     * The values -1 and the empty strings mean that nothing has been loaded or selected yet.
     */
    private var schoolId: Long = -1L

    private var schoolName: String = ""

    private var collegeId: Int = -1

    private var collegeName: String = ""

    /**
     * 0 means no year has been chosen. The submit paths then fall back to the grade code derived
     * from userExtraInfo, and updateSubmitEnabled treats any value not above 0 as missing.
     */
    private var enrollmentYear: Int = 0

    // 2: school and academy form, 1: grade-only form
    private var showType: Int = -1

    val submitEnabledData = SafeLiveData<Boolean>()

    val submitResultData = SafeLiveData<Boolean>()

    /**
     * Set by initUserInfo. isSchoolChanged compares against it, and while it is null no school
     * counts as changed.
     */
    private var userExtraInfo: UserExtraInfo? = null

    init {
        // Paired with the unregister in onCleared; without that call this object would stay
        // registered after the view model is cleared.
        EventCenter.register(this)
    }

    private val currentUserId: Long
        get() = AppPref.instance.uid

    /**
     * type is expected to be 2 or 1. Any other value makes submitNewInfo and updateSubmitEnabled
     * do nothing.
     */
    fun initUserInfo(type: Int) {
        showType = type
        coroutineScope.launch {
            val userInfo =
                ServiceLocator.get(UserInfoService::class.java)?.fetchUserExtraInfo(currentUserId, true)
            // If the fetch returns null or the service is missing, the fields keep their defaults.
            if (userInfo != null) {
                val userExtra = userInfo!!.also {
                    userExtraInfo = it
                }
                schoolId = userExtra.showSchoolId
                schoolName = userExtra.showSchoolName
                schoolSelectionData.postValue(Pair(schoolId, schoolName))
                val info = userExtra.userSchool
                // The college name is cleared and the school info is posted only when the stored
                // year is not a valid grade code.
                if (info != null && !SchoolGrade.getInstance().isValidGradeCode(info.enrollmentYear)) {
                    collegeName = ""
                    collegeNameData.postValue(collegeName)

                    schoolNameData.postValue("")
                    userSchoolInfoData.postValue(info)
                }
            }
            // This runs even when the fetch returned null, so submitEnabledData gets a value once
            // loading ends.
            updateSubmitEnabled()
        }
    }

    fun submitNewInfo(isClose: Boolean) {
        if (showType == 2) {
            submitNewVersionInfo(isClose)
        } else if (showType == 1) {
            submitNewGradeInfo()
        }
    }

    private fun isSchoolChanged(): Boolean {
        val info = userExtraInfo
        return info != null && info.showSchoolName != schoolName
    }

    fun submitNewVersionInfo(isClose: Boolean) {
        LogFacade.debug(TAG, "submitNewVersionInfo")
        // Closing always takes the plain update. Otherwise, a school name that differs from the
        // loaded one goes through SignUpService, and an unchanged one takes the plain update.
        if (isClose) {
            submitNewVersionInfoUpdate(isClose)
        } else if (isSchoolChanged()) {
            submitNewVersionInfoAuth(isClose)
        } else {
            submitNewVersionInfoUpdate(isClose)
        }
    }

    fun submitNewVersionInfoAuth(isClose: Boolean) {
        LogFacade.debug(TAG, "submitNewVersionInfoAuth-$isClose")
        appScope().launch {
            val otherInfo = mutableMapOf<String, String>()
            otherInfo["academy_id"] = collegeId.toString()
            otherInfo["academy_name"] = collegeName
            // Example: the user never touched the year picker, so enrollmentYear is 0 and the
            // value comes from getGradeCodeOf on the loaded info. If no info was loaded, "0" is
            // sent.
            if (enrollmentYear == 0) {
                userExtraInfo?.let {
                    enrollmentYear = SchoolGrade.getInstance().getGradeCodeOf(it)
                }
            }
            otherInfo["enrollment_year"] = enrollmentYear.toString()
            otherInfo["version"] = "1.4.0"

            val resCode =
                ServiceLocator.get(SignUpService::class.java)?.submitSchoolInfo(
                    1,
                    currentUserId,
                    schoolId,
                    schoolName,
                    otherInfo
                )
            // Only code 604 shows the toast, and only when isNimbusReady() is true.
            if (resCode != 200 && resCode == 604) {
                if (isNimbusReady()) {
                    ToastUtil.showIconToastWithDuration("请勿重复提交学校验证")
                }
            }
            // A null code, which comes from a missing service, counts as failure.
            submitResultData.postValue(resCode == 200)
        }
    }

    fun submitNewVersionInfoUpdate(isClose: Boolean) {
        LogFacade.debug(TAG, "submitNewVersionInfoUpdate-$isClose")
        appScope().launch {
            val otherInfo = mutableMapOf<String, String>()
            // Closing resends only the stored grade (when it is valid) and an empty academy name,
            // ignoring new selections. The other branch sends the chosen college and the school id
            // under auditing_school_id.
            if (isClose) {
                userExtraInfo?.let {
                    enrollmentYear = SchoolGrade.getInstance().getGradeCodeOf(it)
                }
                if (SchoolGrade.getInstance().isValidGradeCode(enrollmentYear)) {
                    otherInfo["enrollment_year"] = enrollmentYear.toString()
                }
                otherInfo["academy_name"] = ""
                otherInfo["version"] = "1.4.0"
            } else {
                otherInfo["academy_name"] = collegeName
                if (enrollmentYear == 0) {
                    userExtraInfo?.let {
                        enrollmentYear = SchoolGrade.getInstance().getGradeCodeOf(it)
                    }
                }
                otherInfo["enrollment_year"] = enrollmentYear.toString()
                otherInfo["auditing_school_id"] = schoolId.toString()
                otherInfo["version"] = "1.4.0"
            }
            val resCode = ServiceLocator.get(UserInfoService::class.java)?.submitUserExtraInfo(
                otherInfo
            )
            submitResultData.postValue(resCode == 200)
        }
    }

    fun submitNewGradeInfo() {
        LogFacade.debug(TAG, "submitNewGradeInfo")
        appScope().launch {
            val otherInfo = mutableMapOf<String, String>()
            // The current value is sent as is, including 0; submitEnabledData stays false in that
            // case.
            otherInfo["enrollment_year"] = enrollmentYear.toString()
            val resCode =
                ServiceLocator.get(UserInfoService::class.java)?.submitUserExtraInfo(otherInfo)
            submitResultData.postValue(resCode == 200)
        }
    }

    private fun updateSubmitEnabled() {
        if (showType == 2) {
            // Example: schoolName "A", collegeName "" and enrollmentYear 3 post false until a
            // college is chosen.
            if (schoolName.isNotEmpty() && collegeName.isNotEmpty()
            && enrollmentYear > 0) {
                submitEnabledData.postValue(true)
            } else {
                submitEnabledData.postValue(false)
            }
        } else if (showType == 1) {
            submitEnabledData.postValue(enrollmentYear > 0)
        }
    }

    fun onEnrollmentYearChanged(value: Int) {
        enrollmentYear = value
        updateSubmitEnabled()
    }

    override fun onFlutterSchool2CollegeSelect(
        schoolId: Long,
        schoolName: String,
        collegeId: Int,
        collegeName: String
    ) {
        // School and college are replaced together, so a new school always arrives with its own
        // college.
        this.schoolId = schoolId
        this.schoolName = schoolName
        this.collegeId = collegeId
        this.collegeName = collegeName

        collegeNameData.postValue(this.collegeName)
        schoolSelectionData.postValue(Pair(this.schoolId, this.schoolName))
        updateSubmitEnabled()
    }

    override fun onFlutterCollegeSelect(collegeId: Int, collegeName: String) {
        this.collegeId = collegeId
        this.collegeName = collegeName
        collegeNameData.postValue(collegeName)
        updateSubmitEnabled()
    }

    /**
     * This only forwards to super. The school fields here change only through
     * onFlutterSchool2CollegeSelect or initUserInfo.
     */
    override fun onFlutterSchoolSelect(schoolId: Long, schoolName: String) {
        super.onFlutterSchoolSelect(schoolId, schoolName)
    }

    override fun onCleared() {
        super.onCleared()
        EventCenter.unregister(this)
    }
}
