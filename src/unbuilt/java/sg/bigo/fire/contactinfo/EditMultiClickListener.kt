/*
 * Sends taps on the profile edit screen's school row and verify action to ContactInfoEditActivity.
 * onClick branches on the fixed type and casts extra to SchoolInfo. The school's verifyStatus then
 * picks one of three paths: the activity's confirm dialog, the activity's verification flow, or a
 * school search opened through Router. Type 1 logs and reports a click stat before it checks the
 * status.
 */
package sg.bigo.fire.contactinfo

import android.net.Uri
import android.view.View
import core.sdk.app.model.SchoolInfo
import core.sdk.app.router.Router
import zt.Logger
import core.sdk.stat.report.StatReporter
import sg.bigo.fire.contactinfoapi.stat.ContactInfoStatReport

/**
 * type 0 handles the school row and type 1 the verify action; any other type does nothing.
 */
class EditMultiClickListener(
    private val type: Int,
    private val activity: ContactInfoEditActivity,
    private val extra: Any?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // extra must be a SchoolInfo or null; any other object makes this cast throw
                // ClassCastException.
                val school = extra as SchoolInfo?
                if (school != null && school.verifyStatus.toInt() == 1 ||
                    school != null && school.verifyStatus.toInt() == 9 && school.schoolId > 0
                ) {
                    // Reached for status 1, or for status 9 with a schoolId above 0. Status 9 with
                    // schoolId 0, or a null school, falls through to the search.
                    activity.showConfirmDialog(school)
                } else {
                    // Opens the search link filtered to schools and tags this screen as the link
                    // source.
                    Router.looseLogin(
                        activity,
                        Uri.Builder()
                            .scheme("fire")
                            .authority("search")
                            .appendQueryParameter("type", "school")
                            .appendQueryParameter("link_source", "ContactInfoEditActivity")
                            .build()
                            .toString(),
                        null
                    )
                }
            }
            1 -> {
                // Reported before the status checks, so every tap is counted even when nothing
                // opens.
                val report = ContactInfoStatReport.CLICK_SCHOOL_AUTH
                if (report != ContactInfoStatReport.UNKNOWN_EVENT) {
                    val map = LinkedHashMap<String, String>()
                    map["action"] = report.action.toString()
                    Logger.info("ContactInfoStatReport", "send contact info stat : $map")
                    StatReporter.instance().reportEvent("0106001", map)
                }
                // A null school makes isVerify -1, which matches no branch, so the tap only sends
                // the stat.
                val school = extra as SchoolInfo?
                val isVerify = school?.verifyStatus?.toInt() ?: -1

                if (isVerify == 1) {
                    activity.showConfirmDialog(school)
                } else if (isVerify == 2) {
                    // Only status 2 passes "1"; statuses 9, 3 and 0 use jumpToVerify's default.
                    activity.jumpToVerify(school, "1")
                } else if (isVerify == 9 || isVerify == 3 || isVerify == 0) {
                    activity.jumpToVerify(school)
                }
            }
        }
    }
}
