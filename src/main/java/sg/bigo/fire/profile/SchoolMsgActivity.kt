/*
 * Runs the school-info step of the login flow, where the user picks a school, a college and a
 * grade and then submits them or skips. onCreate reads the intent extras, fills the selection
 * fields from LoginState, wires the click handlers and observes the view model's result LiveData.
 * School and college choices open deep-link searches, and the picks come back through the
 * FlutterSchoolListener callbacks, which overwrite the same four fields. Every change to a field
 * re-runs checkCanDone, which enables the done button. Submit and server-side skip both end in
 * afterSubmitOrSkip, which opens the main page only when the code is 200.
 */
package sg.bigo.fire.profile

import app.login2.LoginPref
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import app.ui.binding2.SchoolInfoBinding
import app.deeplink.DeepLinkHelper
import app.event.EventCenter
import flutter.callback.FlutterSchoolListener
import app.log.LogFacade
import app.login.flow.LoginRouter
import app.login.flow.LoginState
import app.datepicker.WheelPickerDialog
import app.prefs.AppPref
import app.prefs.UserPrefs
import app.school.SchoolGrade
import sg.bigo.fire.R
import sg.bigo.fire.callback.NextStepData
import sg.bigo.fire.component.WhiteStatusBarActivity
import sg.bigo.fire.report.login.LoginSessionReport
import sg.bigo.fire.report.login.LoginStatReport
import sg.bigo.fire.report.userinfo.ContactInfoStatReport
import sg.bigo.fire.ui.dialog.CommonDialog
import app.device2.StatusBarStyles
import app.resources.ToastUtil
import app.util7.AppContext
import app.util7.NetworkUtils
import app.util7.ResourceUtils

class SchoolMsgActivity : WhiteStatusBarActivity(), View.OnClickListener, FlutterSchoolListener {

    companion object {
        private const val TAG = "SchoolMsgActivity"
    }

    private lateinit var binding: SchoolInfoBinding
    /**
     * Comes from the "skip" extra and decides whether skipping calls the server or just navigates.
     */
    private var isSkip = false
    /**
     * Holds a grade code, not a label; checkCanDone accepts it only if SchoolGrade calls it valid.
     */
    private var mGradeValue = 0
    private var mSchoolId: Long = 0
    private var nextStepData: NextStepData? = null
    private var uid: Long = 0
    private var mSchoolName = ""
    private var mAcademyName = ""
    /**
     * Reused across submissions; put overwrites the same keys, so a second tap sends the latest
     * values.
     */
    private var extraMap = mutableMapOf<String, String>()

    /**
     * NONE skips synchronization; every access shown happens from lifecycle, click or observer
     * code.
     */
    private val viewModel: SchoolMsgViewModel? by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this, null).get(SchoolMsgViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered before the views exist and removed in onDestroy, so the Flutter selection
        // callbacks only reach a live activity.
        EventCenter.register(this)
        binding = SchoolInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // readStepInfo runs first because the view model's resultCode and the reports below read
        // nextStepData and uid.
        readStepInfo()
        initView()
        initObserver()

        LoginStatReport.PAGE_EXPOSE_SCHOOL_MSG.StatEvent(
            registerType = nextStepData?.reportRegisterType
                ?: LoginPref.getInstance().lastReportLoginType,
        ).report()

        LoginSessionReport.PAGE_EXPOSE_SCHOOL.ResultEvent().report()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventCenter.unregister(this)
    }

    private fun readStepInfo() {
        nextStepData = intent.getParcelableExtra("nextStep")
        isSkip = intent.getBooleanExtra("skip", false)
        // Without a "nextStep" extra, the uid falls back to the one stored in AppPref.
        uid = nextStepData?.uid ?: AppPref.instance.uid
        viewModel?.resultCode = nextStepData?.reportRegisterType
        LogFacade.debug(TAG,"uid:$uid,isSkip:$isSkip")
    }

    private fun initView() {
        StatusBarStyles.applyLightStatusBar(this)

        val loginState = LoginState

        // Seeds the fields from LoginState properties as they stand. The grade label is still
        // cleared below, so the done button follows mGradeValue rather than what the label shows.
        mSchoolId = loginState.currentUid
        mSchoolName = loginState.currentAccount

        mAcademyName = loginState. currentTempCookie
        mGradeValue = loginState. currentAccountType

        binding.itbSchoolName.text = mSchoolName
        binding.ibtCollege.text = mAcademyName
        binding.itbGrade.text = ""

        setOnClickListeners(binding.tvSkip, binding.itbSchoolName, binding.ibtCollege, binding.itbGrade, binding.tvDone, binding.ivBack)

        checkCanDone()
    }

    private fun initObserver() {
        // The navigation or toast comes first, and the finish event is reported only on code 200.
        viewModel?.completeResult?.observeSafely(this){ code->
            afterSubmitOrSkip(code)
            if (code == 200){
                LoginStatReport.ACTION_FINISH_SCHOOL_MSG.StatEvent(
                    registerType = nextStepData?.reportRegisterType
                            ?: LoginPref.getInstance().lastReportLoginType,
                    school_name = mSchoolName,
                    academy_name = mAcademyName
                ).report()
            }
        }

        // Only the server-side skip path (isSkip true) produces this result.
        viewModel?.skipResult?.observeSafely(this){ code->
            afterSubmitOrSkip(code)
            if (code == 200){
                LoginStatReport.CLICK_SCHOOL_MSG_SKIP.StatEvent(
                    nextStepData?.reportRegisterType ?: LoginPref.getInstance().lastReportLoginType,
                ).report()
            }
        }
    }

    private fun setOnClickListeners(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvSkip -> {
                CommonDialog.Builder().apply {
                    setTitle(ResourceUtils.getString(R.string.n0))
                    setMessage(ResourceUtils.getString(R.string.mz))
                    setNegativeText(ResourceUtils.getString(R.string.mx))
                    setPositiveText(ResourceUtils.getString(R.string.my))
                    // Skipping is wired to the negative action; no positive action is set here.
                    setOnNegative { skipToMainPage() }
                }.build().show(supportFragmentManager)
            }
            R.id.itbSchoolName -> {
                ContactInfoStatReport.CLICK_SCHOOL_AUTH.ContactInfoEvent().send()
                gotoSelectSchool()
            }
            R.id.ibtCollege -> {
                ContactInfoStatReport.CLICK_ACADEMIC.ContactInfoEvent().send()
                // The college search is scoped by mSchoolId, so it is blocked until a school name
                // exists.
                if (mSchoolName.isEmpty()) {
                    ToastUtil.showToast("请先选择学校名称！")
                } else {
                    gotoSelectCollege()
                }
            }
            R.id.itbGrade -> gotoSelectGrade()
            // Checks the network before showing progress, so no spinner is left up when offline.
            R.id.tvDone -> if (!NetworkUtils.isConnected()) {
                ToastUtil.showToastRes(R.string.cv)
            } else {
                showProgress()
                completeSchoolInfo()
            }
            R.id.ivBack -> onBackPressed()
        }
    }

    private fun gotoSelectSchool() {
        val deeplinkBuilder = Uri.Builder()
            .scheme("fire")
            .authority("search").appendQueryParameter("type", "school2college")
        DeepLinkHelper.dispatch(this, deeplinkBuilder.build().toString(), null)
    }

    private fun gotoSelectCollege() {
        val deeplinkBuilder = Uri.Builder()
            .scheme("fire")
            .authority("search")
            .appendQueryParameter("type", "college")
            .appendQueryParameter("schoolId", "$mSchoolId")
        // Dispatches from the top activity; if there is none, the tap does nothing.
        val activity = AppContext.getTopActivity()
        if (activity != null) {
            DeepLinkHelper.dispatch(activity,deeplinkBuilder.build().toString(), null)
        }
    }

    private fun gotoSelectGrade() {
        // Opens on the first grade name, and the listener maps the chosen label back to a code.
        val wheelPicker = WheelPickerDialog(this, SchoolGrade.getInstance().getGradeNames(), SchoolGrade.getInstance().getGradeNames().first())
        wheelPicker.listener = object : WheelPickerDialog.WheelPickerListener {
            override fun onItemSelected(selectedValue: String) {
                binding.itbGrade.text = selectedValue
                mGradeValue = SchoolGrade.getInstance().getGradeCode(selectedValue)
                checkCanDone()
            }
        }
        wheelPicker.show()
    }

    private fun completeSchoolInfo() {
        extraMap.put("academy_name", mAcademyName)
        extraMap.put("enrollment_year", mGradeValue.toString())
        extraMap.put("version", "1.4.0")
        // Sends the fixed type 1 with the uid, school and the extra map.
        viewModel?.completeSchoolInfo(1, uid, mSchoolId, mSchoolName, extraMap)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Saves the current picks after the base back handling, even when they are incomplete.
        viewModel?.saveSchoolMsgToFile(mSchoolId, mSchoolName, mAcademyName, mGradeValue)
    }

    /**
     * Progress is hidden for every code. A null or unknown code falls to the generic toast.
     */
    private fun afterSubmitOrSkip(res: Int?) {
        hideProgress()
        when (res) {
            200 -> {
                // On success, clears the stored third-party account data before opening the main
                // page and closing this one.
                UserPrefs.INSTANCE.thirdPartyAccountType = -1
                UserPrefs.INSTANCE.thirdPartyUserInfo = ""
                LoginRouter.startMainActivity(this, 1)
                finish()
            }

            430 -> ToastUtil.showToastRes(R.string.n9)
            else -> ToastUtil.showToastRes(R.string.nb)
        }
    }

    override fun onFlutterSchool2CollegeSelect(
        schoolId: Long,
        schoolName: String,
        collegeId: Int,
        collegeName: String,
    ) {
        LogFacade.info(
            TAG,"onFlutterSchool2CollegeSelect, schoolId:$schoolId,schoolName:$schoolName"
            + "collegeId=$collegeId,collegeName=$collegeName"
        )
        // Sets school and college together, replacing any college picked earlier.
        mSchoolId = schoolId
        mSchoolName = schoolName
        binding.itbSchoolName.text = schoolName
        mAcademyName = collegeName
        binding.ibtCollege.text = collegeName
        checkCanDone()
    }

    override fun onFlutterCollegeSelect(collegeId: Int, collegeName: String) {
        mAcademyName = collegeName
        binding.ibtCollege.text = collegeName
        checkCanDone()
    }

    private fun skipToMainPage() {
        // With isSkip, the server call's result arrives on skipResult. Otherwise the page
        // navigates at once and reports the skip itself.
        if (isSkip) {
            showProgress()
            viewModel?.skipCompleteUserInfo()
        } else {
            LoginRouter.startMainActivity(this, 1)
            LoginStatReport.CLICK_SCHOOL_MSG_SKIP.StatEvent(
                nextStepData?.reportRegisterType ?: LoginPref.getInstance().lastReportLoginType,
            ).report()
            LoginSessionReport.TRIGGER_SCHOOL_SKIP.ResultEvent().report()
            finish()
        }
    }

    /**
     * For example, school "A", academy "B" and a valid grade code enable the button, while an
     * empty academy name disables it.
     */
    private fun checkCanDone(): Boolean {
        binding.tvDone.isEnabled = (mSchoolName.isNotEmpty()
                && SchoolGrade.getInstance().isValidGradeCode(mGradeValue)
                && mAcademyName.isNotEmpty())
        return binding.tvDone.isEnabled
    }
}
