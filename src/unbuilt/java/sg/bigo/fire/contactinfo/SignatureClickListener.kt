/*
 * Reports a click on the signature-modify entry as a stat event: the report's action code goes
 * into an ordered map, which is logged and sent under the contact info event id. The companion
 * holds one shared, stateless instance.
 */
package sg.bigo.fire.contactinfo

import android.view.View
import zt.Logger
import core.sdk.stat.report.StatReporter
import sg.bigo.fire.contactinfoapi.stat.ContactInfoStatReport

class SignatureClickListener : View.OnClickListener {
    companion object {
        val SIGNATURE_LISTENER = SignatureClickListener()
    }

    override fun onClick(v: View?) {
        val report = ContactInfoStatReport.CLICK_SIGNATURE_MODIFY
        if (report != ContactInfoStatReport.UNKNOWN_EVENT) {
            val map = LinkedHashMap<String, String>()
            map["action"] = report.action.toString()
            Logger.info("ContactInfoStatReport", "send contact info stat : $map")
            StatReporter.instance().reportEvent("0106001", map)
        }
    }
}
