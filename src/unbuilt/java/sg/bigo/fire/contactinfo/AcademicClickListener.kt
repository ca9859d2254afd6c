/*
 * Reports a click on the academic entry as a stat event: it builds an ordered map holding just the
 * report's action code, logs it and sends it under the same event id that the nickname and
 * signature listeners use.
 */
package sg.bigo.fire.contactinfo

import android.view.View
import zt.Logger
import core.sdk.stat.report.StatReporter
import sg.bigo.fire.contactinfoapi.stat.ContactInfoStatReport

class AcademicClickListener : View.OnClickListener {
    companion object {
        /**
         * One shared instance is enough, since the listener keeps no state and so can be set on
         * any number of views.
         */
        val ACADEMIC_LISTENER = AcademicClickListener()
    }

    override fun onClick(v: View?) {
        val report = ContactInfoStatReport.CLICK_ACADEMIC
        if (report != ContactInfoStatReport.UNKNOWN_EVENT) {
            val map = LinkedHashMap<String, String>()
            map["action"] = report.action.toString()
            Logger.info("ContactInfoStatReport", "send contact info stat : $map")
            StatReporter.instance().reportEvent("0106001", map)
        }
    }
}
