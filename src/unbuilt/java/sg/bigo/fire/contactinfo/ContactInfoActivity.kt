/*
 * Shows the contact info screen for one uid. onCreate reads the source tag and uid from intent
 * extras and decides whether the uid belongs to the signed-in user. It places a
 * ContactInfoFragment built from those values in the container and reports a show event with the
 * owner uid. Each onResume then sets the tracker scene from that same own-or-other choice.
 * onCreate always runs before onResume, so infoType is set by the time it is read.
 */
package sg.bigo.fire.contactinfo

import android.os.Bundle
import core.sdk.app.databinding.contactinfo.ContactinfoActivityBinding
import app.prefs.AppPref
import core.sdk.app.tracker.scene.EventTracker
import app.device2.StatusBarUtils
import zt.Logger
import core.sdk.stat.report.StatReporter
import sg.bigo.fire.R
import sg.bigo.fire.component.WhiteStatusBarActivity
import sg.bigo.fire.contactinfoapi.stat.OtherContactInfoStatReport

class ContactInfoActivity : WhiteStatusBarActivity() {
    private lateinit var binding: ContactinfoActivityBinding
    private var infoType = 0
    private var uid: Long = -1
    private var from = "T3_Undefined"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ContactinfoActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        StatusBarUtils.changeStatusBarColor(this)
        // A missing extra keeps the default source tag that the field starts with.
        from = intent.getStringExtra("INFO_FROM") ?: "T3_Undefined"
        // A missing uid extra gives 0 here, not the field's -1. The screen then counts as another
        // user's profile unless the stored uid is also 0.
        uid = intent.getLongExtra("INFO_UID", 0L)
        // 0: own profile, 1: another user's profile
        infoType =
            if (uid != AppPref.instance().getUid()) {
                1
            } else {
                0
            }
        binding.back.setOnClickListener {
            finish()
        }
        // replace, not add, so a rerun of onCreate after recreation swaps out any restored
        // fragment instead of stacking a second one.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.container,
                ContactInfoFragment.newInstance(uid, infoType, from)
            )
            .commit()
        val report = OtherContactInfoStatReport.CLICK_INFORMATION_SHOW
        if (report != OtherContactInfoStatReport.UNKNOWN_EVENT) {
            val map = LinkedHashMap<String, String>()
            map["action"] = report.action.toString()
            map["owner_uid"] = uid.toString()
            Logger.info("OtherContactInfoStatReport", "send other contact info stat : $map")
            StatReporter.instance().reportEvent("0101002", map)
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the scene is set again after returning from a screen that
        // changed it.
        if (infoType == 0) {
            EventTracker.get().setSceneId("T2_MyInformation")
        } else {
            EventTracker.get().setSceneId("T2_Information")
        }
    }
}
