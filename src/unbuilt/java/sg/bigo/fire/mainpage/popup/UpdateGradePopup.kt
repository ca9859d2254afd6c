/*
 * Decides once per school-year window whether to ask the user to update their grade, using dates
 * encoded as yyyyMMdd integers so that plain integer comparison follows calendar order.
 * showUpdateGradeDialog reads the account's create_time, converts it with convertCreateTimeToDate,
 * and compares it and today with the current year's window from getSchoolYearStart and
 * getSchoolYearEnd. PopupRecord's last grade update date records when the dialog was last shown.
 * show advances the popup queue from the dialog's dismiss callback, or at once when nothing was
 * shown.
 */
package sg.bigo.fire.mainpage.popup

import android.annotation.SuppressLint
import android.content.Context
import dr.PopupRecord
import dr.UserSession
import java.text.SimpleDateFormat
import java.util.Date
import userinfo.UserInfoService
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.component.mainpopup.MainPopupManager
import sg.bigo.fire.component.mainpopup.PopupPriority
import sg.bigo.fire.mainpage.dialog.UpdateSchoolInfoDialog
import services.ServiceLocator
import zh.ActivityTracker
import zj.MainPopup
import zt.Logger

/**
 * 进入首页弹窗
 *
 */
class UpdateGradePopup : MainPopup {

    companion object

    override fun show(context: Context) {
        val isShow = showUpdateGradeDialog {
            MainPopupManager.showNextPopup(context)
        }

        if (!isShow) {
            MainPopupManager.showNextPopup(context)
        }
    }

    override fun priority(): Int {
        return PopupPriority.OPEN_UPDATE_COLLEGE_INFO_DIALOG.priority
    }

    /**
     * 注册时间不在当年9月1日-12月31日内时，每年9月1日-12月31日弹学校信息弹窗，弹一次
     */
    fun showUpdateGradeDialog(onDismiss: () -> Unit): Boolean {
        var context = ActivityTracker.getTopActivity()
        if (context !is BaseActivity || context.isFinishedOrFinishing) {
            Logger.warn(
                "UpdateSchoolInfoPopup",
                "showUpdateSchoolInfoDialog(), context is illegal, activity = $context, ignore."
            )
            return false
        }

        val service = ServiceLocator.getService(UserInfoService::class.java)
        val userInfo = service?.getUserExtraInfo(UserSession.getInstance().getUid())
        if (userInfo == null) {
            Logger.warn("UpdateSchoolInfoPopup", "showUpdateSchoolInfoDialog(), userInfo is null")
            return false
        }

        val createTimeInfo = userInfo.userBase.extraInfo.get("create_time")
        if (createTimeInfo.isNullOrEmpty()) {
            return false
        }

        val createDate = convertCreateTimeToDate(createTimeInfo)
        val schoolBegin = getSchoolYearStart()
        val schoolEnd = getSchoolYearEnd()
        val currentDate = getTodayDate()

        // Accounts created inside this year's window are skipped; for example, a create date of
        // yyyy0915 lies within yyyy0901..yyyy1231 of the same year.
        if (createDate in schoolBegin..schoolEnd) {
            return false
        }

        return if (currentDate in schoolBegin..schoolEnd) {
            val vm = PopupRecord
            // A stored date earlier than this year's yyyy0901 means the dialog has not been shown
            // since the window opened. After showing, today's date is stored, so later checks in
            // the same window return false until next year's window.
            if (vm.getLastGradeUpdateDate() < schoolBegin) {
                val dialog = UpdateSchoolInfoDialog()
                dialog.show(context.supportFragmentManager, 1, onDismiss)
                vm.setLastGradeUpdateDate(currentDate)
                true
            } else {
                false
            }
        } else {
            // 当前时间在不需要弹窗的时间范围
            false
        }
    }

    /**
     * 新学年开始时间: 每年9月1日
     */
    @SuppressLint("SimpleDateFormat")
    fun getSchoolYearStart(): Int {
        var sdf = SimpleDateFormat("yyyy")
        // Appending "0901" to the four-digit year gives an integer of the form yyyy0901,
        // comparable with the other yyyyMMdd values.
        return Integer.parseInt(sdf.format(Date()) + "0901")
    }

    /**
     * 弹窗时间段结束: 每年12月31日
     */
    @SuppressLint("SimpleDateFormat")
    fun getSchoolYearEnd(): Int {
        var sdf = SimpleDateFormat("yyyy")
        return Integer.parseInt(sdf.format(Date()) + "1231")
    }

    @SuppressLint("SimpleDateFormat")
    fun getTodayDate(): Int {
        val sdf = SimpleDateFormat("yyyy")
        val month = SimpleDateFormat("MM")
        val day = SimpleDateFormat("dd")
        // Concatenating the year, two-digit month and two-digit day gives yyyyMMdd, the same
        // layout as the window bounds, so the range checks compare like with like.
        return Integer.parseInt(
            sdf.format(Date()) + month.format(Date()) + day.format(Date())
        )
    }

    @SuppressLint("SimpleDateFormat")
    fun convertCreateTimeToDate(createTime: String?): Int {
        // create_time is read as seconds and multiplied by 1000 for the millisecond Date. Null
        // input yields 0, and any exception while parsing the formatted string also yields 0,
        // which falls before every window.
        return try {
            Integer.parseInt(
                if (createTime == null) {
                    "0"
                } else {
                    val timestamp = Date()
                    try {
                        timestamp.time = createTime.toLong() * 1000
                    } catch (e: NumberFormatException) {
                        // 解析失败则保留当前时间
                    }
                    SimpleDateFormat("yyyyMMdd").format(timestamp)
                }
            )
        } catch (e: Exception) {
            0
        }
    }
}
