/*
 * Shows the school information dialog at most once, when SchoolGradeRules reports that the user's
 * enrollment year is out of range. showSchoolInfoDialog needs a live BaseActivity on top, a loaded
 * UserInfoService and extra info for the current uid; if any of these is missing, it returns
 * false. show then advances the main popup queue at once, or from the dialog's dismiss callback
 * when a dialog was opened.
 */
package sg.bigo.fire.mainpage.popup

import android.content.Context
import dr.PopupRecord
import dr.UserSession
import userinfo.UserInfoService
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.component.mainpopup.MainPopupManager
import sg.bigo.fire.component.mainpopup.PopupPriority
import sg.bigo.fire.mainpage.dialog.UpdateSchoolInfoDialog
import sk.SchoolGradeRules
import services.ServiceLocator
import zh.ActivityTracker
import zj.MainPopup
import zt.Logger

/**
 * 进入首页弹窗
 *
 */
class UpdateSchoolInfoPopup : MainPopup {

    companion object

    override fun show(context: Context) {
        val isShow = showSchoolInfoDialog {
            MainPopupManager.showNextPopup(context)
        }

        if (!isShow) {
            MainPopupManager.showNextPopup(context)
        }
    }

    override fun priority(): Int {
        return PopupPriority.OPEN_UPDATE_SCHOOL_INFO_DIALOG.priority
    }

    /**
     * 入学年份不在有效年级范围内时弹出，只弹一次
     */
    fun showSchoolInfoDialog(onDismiss: () -> Unit): Boolean {
        var context = ActivityTracker.getTopActivity()
        if (context !is BaseActivity || context.isFinishedOrFinishing) {
            Logger.warn(
                "UpdateSchoolInfoPopup",
                "showUpdateSchoolInfoDialog(), context is illegal, activity = $context, ignore."
            )
            return false
        }

        val service = ServiceLocator.getService(UserInfoService::class.java)
        if (service == null) {
            Logger.warn("UpdateSchoolInfoPopup", "IUserInfo is not load")
            return false
        }
        val userInfo = service.getUserExtraInfo(UserSession.getInstance().getUid()) ?: return false

        // check 是否需要弹框
        val inGradeRange = SchoolGradeRules.getInstance()
            .isGradeInRange(userInfo.userSchool.enrollmentYear)

        // Only out-of-range enrollment years lead on. The PopupRecord flag is set right after
        // showing, so later calls return false even if the year stays out of range.
        if (!inGradeRange) {
            val vm = PopupRecord
            if (!vm.isSchoolInfoShown()) {
                val dialog = UpdateSchoolInfoDialog()
                dialog.show(context.supportFragmentManager, 2, onDismiss)

                vm.setSchoolInfoShown(true)
                return true
            }
        }
        return false
    }
}
