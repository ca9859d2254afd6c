/*
 * Hosts ContactInfoFragment for the uid passed in the "ownerUid" extra, with a back button that
 * finishes the activity. The "pageSource" extra falls back to "T3_Undefined" when it is absent.
 * Each onCreate, including one after recreation, replaces the container's fragment and sends one
 * information-show report event.
 */
package sg.bigo.fire.contactinfo.homepage

import android.os.Bundle
import app.binding6.BackContainerBinding
import sg.bigo.fire.R
import sg.bigo.fire.component.WhiteStatusBarActivity
import sg.bigo.fire.report.userinfo.OtherContactInfoStatReport
import app.device2.StatusBarUtils

class ContactInfoActivity : WhiteStatusBarActivity() {
    private lateinit var mBinding: BackContainerBinding
    private var mUid: Long = -1L
    private var mFrom = "T3_Undefined"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = BackContainerBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        StatusBarUtils.clearStatusBar(this)
        mFrom = intent.getStringExtra("pageSource") ?: "T3_Undefined"
        // A missing extra yields uid 0, not the field's initial -1.
        mUid = intent.getLongExtra("ownerUid", 0)
        mBinding.back.setOnClickListener { finish() }
        supportFragmentManager.beginTransaction().replace(
            R.id.container, ContactInfoFragment.newInstance(mUid, mFrom)
        ).commit()
        OtherContactInfoStatReport.CLICK_INFORMATION_SHOW.OtherContactInfoEvent(ownerUid = mUid).send()
    }

}
