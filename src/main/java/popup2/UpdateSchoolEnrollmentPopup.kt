/*
 * Shows the school info dialog with argument 2 when the current user's enrollment year is not a
 * valid grade code and the dialog has not been shown before. showDialog checks in order for a live
 * BaseActivity on top, a registered UserInfoService and user info for AppPref's uid. Any failure
 * returns false without showing anything. The isShowSchoolCollege flag is set right after showing,
 * so the dialog appears once per preference store.
 */
package popup2

import app.log.LogFacade
import app.prefs.AppPref
import app.prefs.UserPrefs
import app.school.SchoolGrade
import services.ServiceLocator
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.component.mainpopup.BasePopup
import sg.bigo.fire.component.mainpopup.PopupPriority
import sg.bigo.fire.contactinfo.dialog.UpdateSchoolInfoDialog
import userinfo.UserInfoService
import app.util7.AppContext

class UpdateSchoolEnrollmentPopup : BasePopup() {
    private val priority = PopupPriority.OPEN_UPDATE_SCHOOL_INFO_DIALOG.priority

    override fun getPriority() = priority

    override val isValid: Boolean
        get() = false

    override fun showDialog(dismissCallback: () -> Unit): Boolean {
        val activity = AppContext.getTopActivity()
        if (activity !is BaseActivity || activity.isFinishedOrFinishing()) {
            LogFacade.info(TAG, "showDialog -> context is illegal, activity = $activity, ignore.")
            return false
        }
        val userInfoService = ServiceLocator.get(UserInfoService::class.java)
        if (userInfoService == null) {
            LogFacade.info(TAG, "IUserInfo is not load")
            return false
        }
        // A null user info returns false without logging, unlike the missing service case above.
        val userInfo =
            userInfoService.getUserInfo(AppPref.instance.uid)
                ?: run {
                    return false
                }
        val isGradeValueInRange =
            SchoolGrade.getSynchronizedInstance().isValidGradeCode(userInfo.userSchool.enrollmentYear)
        // Both tests must pass, so a valid enrollment year or an already set flag each stops the
        // dialog. An invalid year with the flag false shows it and returns true.
        if (!isGradeValueInRange && !UserPrefs.INSTANCE.isShowSchoolCollege) {
            UpdateSchoolInfoDialog().show(
                (activity as BaseActivity).supportFragmentManager,
                2, dismissCallback
            )
            UserPrefs.INSTANCE.isShowSchoolCollege = true
            return true
        }
        return false
    }

    override fun toString() =
        "UpdateSchoolInfoPopup[priority:${getPriority()}, createTime:${createdAt}]"

    companion object {
        private const val TAG = "UpdateSchoolInfoPopup"
    }
}
