/*
 * Shows the school info dialog with argument 1 at most once per window from 1 September to 31
 * December of the current year, and only to accounts not created in that window. Dates are
 * compared as yyyyMMdd integers, so plain numeric ranges work. The helpers build this year's 0901
 * and 1231 bounds and today's value, and parseCreateDate turns the account's create_time seconds
 * into the same form. UserPrefs.isShowGrade stores the last show date in that form and gates
 * repeats.
 */
package popup2

import android.annotation.SuppressLint
import app.log.LogFacade
import app.prefs.AppPref
import app.prefs.UserPrefs
import services.ServiceLocator
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.component.mainpopup.BasePopup
import sg.bigo.fire.component.mainpopup.PopupPriority
import sg.bigo.fire.contactinfo.dialog.UpdateSchoolInfoDialog
import userinfo.UserInfoService
import app.util7.AppContext
import java.text.SimpleDateFormat
import java.util.Date

class UpdateSchoolInfoPopup : BasePopup() {

    private val priority = PopupPriority.OPEN_UPDATE_COLLEGE_INFO_DIALOG.priority

    override fun getPriority() = priority

    override val isValid: Boolean
        get() = false

    override fun showDialog(dismissCallback: () -> Unit): Boolean {
        val activity = AppContext.getTopActivity()
        if (activity !is BaseActivity || activity.isFinishedOrFinishing()) {
            LogFacade.info(TAG, "showDialog(), context is illegal, activity = $activity, ignore.")
            return false
        }

        val service = ServiceLocator.get(UserInfoService::class.java)
        val userInfo = service?.getUserInfo(AppPref.instance.uid) ?: run {
            LogFacade.info(TAG, "showDialog(), userInfo is null")
            return false
        }

        // A missing or empty create_time returns false before any date work.
        val createTimeStr = userInfo.userBase.extraInfo["create_time"] as String?
        if (createTimeStr.isNullOrEmpty()) {
            return false
        }

        val userCreateTime = createTimeStr.parseCreateDate()

        val thisYear0901 = getSchoolYearStart()
        val thisYear1231 = getSchoolYearEnd()
        val thisYearThisDay = getTodayDate()
        // Accounts created in the current school term are skipped
        if (userCreateTime in thisYear0901..thisYear1231) {
            return false
        }

        var ret = false
        // If today is 15 September, today's value falls inside the window. If isShowGrade holds a
        // day from an earlier year, it is below this year's 0901 bound, so the dialog shows and
        // isShowGrade becomes today, making later days this year fail the second test. Days
        // outside the window never show it.
        if (thisYearThisDay in thisYear0901..thisYear1231 && UserPrefs.INSTANCE.isShowGrade < thisYear0901) {
            UpdateSchoolInfoDialog().show((activity as BaseActivity).supportFragmentManager, 1, dismissCallback)
            UserPrefs.INSTANCE.isShowGrade = thisYearThisDay
            ret = true
        }
        return ret
    }

    @SuppressLint("SimpleDateFormat")
    private fun getSchoolYearStart(): Int {
        val yearSDF = SimpleDateFormat("yyyy")
        // The four-digit year string followed by "0901" is parsed as one eight-digit Int, which
        // fits the Int range.
        return (yearSDF.format(Date()) + "0901").toInt()
    }

    @SuppressLint("SimpleDateFormat")
    private fun getSchoolYearEnd(): Int {
        val yearSDF = SimpleDateFormat("yyyy")
        return (yearSDF.format(Date()) + "1231").toInt()
    }

    @SuppressLint("SimpleDateFormat")
    private fun getTodayDate(): Int {
        val yearSDF = SimpleDateFormat("yyyy")
        val monthSDF = SimpleDateFormat("MM")
        val ddSDF = SimpleDateFormat("dd")
        val year = yearSDF.format(Date())
        val MM = monthSDF.format(Date())
        val dd = ddSDF.format(Date())
        // Zero-padded MM and dd keep the result at eight digits, so it compares in order with the
        // bounds.
        return (year + MM + dd).toInt()
    }

    // Converts a creation time in seconds to a yyyyMMdd number, 0 on failure
    @SuppressLint("SimpleDateFormat")
    private fun String?.parseCreateDate(): Int {
        return try {
            val dateTime = this?.let {
                val now = Date()
                // Seconds are multiplied by 1000 because Date.time is in milliseconds. For a
                // non-numeric value the inner catch leaves now at the current time, so the result
                // is today's date.
                try {
                    val ts = it.toLong()
                    now.time = ts * 1000
                } catch (ignore: NumberFormatException) {
                }
                val sdf = SimpleDateFormat("yyyyMMdd")
                sdf.format(now)
            } ?: "0"
            dateTime.toInt()
        } catch (ignore: Exception) {
            0
        }
    }

    override fun toString() =
        "UpdateSchoolInfoPopup[priority:${getPriority()}, createTime:${createdAt}]"

    companion object {
        private const val TAG = "UpdateSchoolInfoPopup"
    }
}
