/*
 * Reports a click on the nickname-modify entry as a stat event: an ordered map holding only the
 * report's action code is logged and then sent under the contact info event id. One shared
 * stateless instance lives in the companion.
 */
package sg.bigo.fire.contactinfo

import android.view.View
import zt.Logger
import core.sdk.stat.report.StatReporter
import sg.bigo.fire.contactinfoapi.stat.ContactInfoStatReport

class NicknameClickListener : View.OnClickListener {
    companion object {
        val NICKNAME_LISTENER = NicknameClickListener()
    }

    override fun onClick(v: View?) {
        val report = ContactInfoStatReport.CLICK_NICKNAME_MODIFY
        if (report != ContactInfoStatReport.UNKNOWN_EVENT) {
            val map = LinkedHashMap<String, String>()
            map["action"] = report.action.toString()
            Logger.info("ContactInfoStatReport", "send contact info stat : $map")
            StatReporter.instance().reportEvent("0106001", map)
        }
    }
}
