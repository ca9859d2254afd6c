/*
 * Runs the profile setup step after login, where the user sets an avatar, nickname, gender and
 * birthday before continuing to the school-message step. During onCreate, the activity reads the
 * intent's NextStepData and any third-party account info, prefills the form, wires the click
 * handlers and registers the observers. An avatar chosen from the album or camera is clipped
 * through clipImageObserver and stored in avatarUrlCache. On Done, a local avatar is uploaded
 * first; its URL then comes back through viewModel.avatarUrl, which triggers completeUserInfo, and
 * the status code from completeResult decides whether to route on or show a toast. checkCanDone
 * keeps Done disabled until all four fields are filled.
 */
package sg.bigo.fire.profile

import adstat.AdStatReporter
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.lifecycle.ViewModelProviders
import app.resources.DateTimeHelper
import app.resources.ToastUtil
import app.datepicker.DatePickerDialog
import app.device2.StatusBarStyles
import app.log.LogFacade
import app.login2.LoginPref
import loginapi.LoginApi
import app.prefs.AppPref
import app.prefs.UserPrefs
import app.util7.ResourceUtils
import app.login.flow.LoginRouter
import services.ServiceLocator
import sg.bigo.core.task.AppExecutors
import sg.bigo.core.task.TaskType
import sg.bigo.fire.R
import sg.bigo.fire.callback.NextStepData
import sg.bigo.fire.imageprocess.clip.ClipImageLifecycleObserver
import sg.bigo.fire.imageselectservice.ImageSelectBaseActivity
import sg.bigo.fire.imageselectservice.ImageSelectService
import sg.bigo.fire.report.login.LoginSessionReport
import sg.bigo.fire.report.login.LoginStatReport
import sg.bigo.fire.report.userinfo.ContactInfoStatReport
import sg.bigo.fire.ui.dialog.CommonDialog
import widget.EditTextUtils
import widget.SimpleTextWatcher
import thirdparty.ThirdPartyUserInfo
import app.ui.binding2.ProfileSetupBinding
import java.io.File

class ProfileActivity : ImageSelectBaseActivity(), View.OnClickListener {

    companion object {
        private const val TAG = "ProfileActivity"
    }

    /**
     * Comes from the "nextStep" intent extra and is null when that extra is absent. It is passed
     * on to LoginRouter, and where it is null the register type falls back to LoginPref.
     */
    private var nextStepData: NextStepData? = null

    /**
     * Is 0 when there is no NextStepData, and is sent unchanged with completeUserInfo.
     */
    private var shortId: Long = 0
    /**
     * Holds the packed birthday from DateTimeHelper.packBirth. A value of 0 means no birthday has
     * been picked, which keeps Done disabled and makes the picker open on 2000-1-1.
     */
    private var birthdayInt: Int = 0
    private var thirdPartyUserInfo: ThirdPartyUserInfo? = null

    /**
     * The NONE mode does no locking, so the first access must happen on a single thread; here that
     * is readThirdPartyUserInfo during onCreate.
     */
    private val viewModel: ProfileViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(ProfileViewModel::class.java)
    }

    /**
     * Holds either a remote URL from third-party info or the absolute path of a local clipped
     * file. uploadAvatar tells the two apart by the "http" prefix.
     */
    private var avatarUrlCache: String? = null

    private lateinit var binding: ProfileSetupBinding
    /**
     * Is set by clipImage just before the clip launches, and is read back in onResult.
     */
    var clipImageFile: File? = null

    /**
     * Is assigned in initObserver, so clipImage must not run before onCreate has finished.
     */
    private lateinit var clipImageObserver: ClipImageLifecycleObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppPref.instance.runningStatus = 2

        binding = ProfileSetupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must run before initView, which prefills the form from thirdPartyUserInfo. The report
        // below also needs nextStepData.
        readThirdPartyUserInfo()

        initView()

        initObserver()

        val reportType = nextStepData?.reportRegisterType
            ?: LoginPref.getInstance().lastReportLoginType
        LoginStatReport.PAGE_EXPOSE_PROFILE.StatEvent(reportType).report()
        LoginSessionReport.PAGE_EXPOSE_PROFILE.ResultEvent().report()
    }

    private fun readThirdPartyUserInfo() {
        nextStepData = intent.getParcelableExtra("nextStep")

        viewModel.handleResult(nextStepData?.reportRegisterType)

        shortId = nextStepData?.shortId ?: 0

        // The account type comes from NextStepData, or else from UserPrefs. If the LoginApi
        // service is missing, thirdPartyUserInfo stays null and initView takes the empty branch.
        val tpType = nextStepData?.accountType
            ?: UserPrefs.INSTANCE.thirdPartyAccountType
        thirdPartyUserInfo = ServiceLocator.get(LoginApi::class.java)?.getThirdPartyUserInfo(tpType)
        LogFacade.info(
            TAG,
            "parseIntent: $thirdPartyUserInfo"
        )
    }

    private fun initView() {
        StatusBarStyles.applyLightStatusBar(this)

        binding.etNickname.addTextChangedListener(NicknameWatcher(binding, this))

        // A local copy lets the mutable property be smart-cast to non-null.
        val thirdPartyUserInfo: ThirdPartyUserInfo? = thirdPartyUserInfo

        if (thirdPartyUserInfo != null) {
            setAvatar(thirdPartyUserInfo.avatarUrl)
            // Setting the text fires NicknameWatcher, which updates the length counter and the
            // Done state.
            binding.etNickname.setText(thirdPartyUserInfo.nickName)
            selectGender(thirdPartyUserInfo.gender)
        } else {
            // No nickname text is set here, so the watcher never fires; the counter is therefore
            // initialised to 0 directly.
            binding.tvInputLength.text = ResourceUtils.getFormattedString(R.string.mr, 0)
        }

        // Colours and bolds only the character at index 4 of the tips string, so that string must
        // be at least five characters long.
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(ResourceUtils.getString(R.string.nt))
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(ResourceUtils.getColor(R.color.a0)),
            4,
            5,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.setSpan(StyleSpan(Typeface.BOLD), 4, 5, SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.ivUploadAvatarTips.text = spannableStringBuilder

        binding.ivAvatar.setOnClickListener(this)
        binding.btnMan.setOnClickListener(this)
        binding.btnFeman.setOnClickListener(this)
        binding.tvDone.setOnClickListener(this)
        binding.tvSkip.setOnClickListener(this)
        binding.itbBirthday.setOnClickListener(this)

        // Done starts out disabled unless the prefilled data already completes every field.
        checkCanDone()

        val fromType = intent.getStringExtra("KEY_FROM")
        // For a null extra, the nullable equals returns false, so the ad stat is sent on a
        // background task only when the extra is exactly "Login".
        if (fromType.equals("Login")) {
            AppExecutors.getInstance()
                .execute(TaskType.BACKGROUND) {
                    AdStatReporter.getInstance().reportStat(
                        1, 93,
                        null, null, AppPref.instance.uid
                    )
                }
        }
    }

    private fun initObserver() {
        clipImageObserver = object : ClipImageLifecycleObserver(activityResultRegistry) {
            override fun onResult(resultCode: Int) {
                LogFacade.info(
                    TAG,
                    "clipImageObserver onResult: $resultCode"
                )

                // Any other result code leaves the current avatar as it is.
                if (resultCode == RESULT_OK) {
                    clipImageFile?.let { it1 -> setAvatar(it1) }
                }
            }
        }
        lifecycle.addObserver(clipImageObserver)

        // A non-null URL means the upload succeeded, so the profile is submitted with it. A null
        // URL means the upload failed, so the progress shown by Done is hidden and a toast is
        // shown.
        viewModel.avatarUrl.observeSafely(this) {
            if (it != null) {
                completeUserInfo(it)
            } else {
                hideProgress()
                ToastUtil.showToastRes(R.string.cv)
            }
        }
        // Every result goes through afterSubmitOrSkip; only code 200 also sends the finish report.
        viewModel.completeResult.observeSafely(this) {
            afterSubmitOrSkip(it)
            if (it != null && it == 200) {
                reportProfileFinishedEvent()
            }
        }
    }

    /**
     * Used for third-party avatar URLs; unlike the File overload, it does no existence check.
     */
    private fun setAvatar(url: String) {
        avatarUrlCache = url
        binding.ivAvatar.setImageUrl(url)
        binding.ivUploadAvatar.visibility = View.VISIBLE
        binding.ivUploadAvatarTips.visibility = View.GONE
        checkCanDone()
    }

    private fun setAvatar(file: File) {
        // A missing clip output leaves the avatar and the Done state unchanged.
        if (!file.exists()) {
            return
        }
        avatarUrlCache = file.absolutePath
        binding.ivAvatar.setImageUriOrResize(Uri.fromFile(file), true)
        binding.ivUploadAvatar.visibility = View.VISIBLE
        binding.ivUploadAvatarTips.visibility = View.VISIBLE
        binding.ivUploadAvatarTips.visibility = View.GONE
        checkCanDone()
    }

    private fun selectGender(gender: Short) {
        // 1 selects the first button and 2 the second. Any other value changes neither button, so
        // sex stays 0 and Done stays disabled.
        if (gender.toInt() == 1) {
            binding.btnMan.isSelected = true
            binding.ivMan.setImageResource(R.drawable.qh)
            binding.tvMan.setTextColor(ResourceUtils.getColor(R.color.he))
            binding.btnFeman.isSelected = false
            binding.ivFeman.setImageResource(R.drawable.qf)
            binding.tvFeman.setTextColor(ResourceUtils.getColor(R.color.hh))
        } else if (gender.toInt() == 2) {
            binding.btnMan.isSelected = false
            binding.ivMan.setImageResource(R.drawable.qi)
            binding.tvMan.setTextColor(ResourceUtils.getColor(R.color.hh))
            binding.btnFeman.isSelected = true
            binding.ivFeman.setImageResource(R.drawable.qe)
            binding.tvFeman.setTextColor(ResourceUtils.getColor(R.color.he))
        }
        checkCanDone()
    }

    override fun handleFromAlbum(path: String) {
        // A blank path from the album is ignored.
        if (!path.isBlank()) {
            clipImage(path)
        }
    }

    override fun handleTakePhoto() {
        // Copied into a local so that the inherited nullable property can be smart-cast.
        val takePhotoTempFile = takePhotoTempFile
        if (takePhotoTempFile == null || !takePhotoTempFile.exists()) {
            return
        }

        clipImage(takePhotoTempFile.absolutePath)
    }

    private fun clipImage(path: String) {
        // Each clip gets a new temp file, which onResult later reads. If the service is missing,
        // the file is null and an empty output path is passed.
        clipImageFile = ServiceLocator.get(ImageSelectService::class.java)
            ?.getClipImageTempFile(this)

        clipImageObserver.launch(
            path,
            clipImageFile?.absolutePath ?: "",
            false,
            0 to 1.0
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivAvatar -> {
                ServiceLocator.get(ImageSelectService::class.java)
                    ?.showFromAlbumOrTakePhotoDialog(supportFragmentManager)
            }
            R.id.btnMan -> {
                selectGender(1)
            }
            R.id.btnFeman -> {
                selectGender(2)
            }
            R.id.tvDone -> {
                // The progress is hidden again either in the avatarUrl failure branch or in
                // afterSubmitOrSkip.
                showProgress()
                uploadAvatar()
            }
            R.id.tvSkip -> {
                val builder = CommonDialog.Builder()
                builder.setTitle(ResourceUtils.getString(R.string.mm))
                builder.setMessage(ResourceUtils.getString(R.string.ml))
                builder.setNegativeText(ResourceUtils.getString(R.string.mk))
                builder.setPositiveText(ResourceUtils.getString(R.string.mj))
                // Only the negative button gets an action, and that action skips to the school
                // step.
                builder.setOnNegative {
                    skipToSchool()
                }
                builder.build().show(supportFragmentManager)
            }
            R.id.itbBirthday -> {
                var year = 2000
                var month = 1
                var dayOfMonth = 1
                // A stored birthday reopens the picker on that date; otherwise the picker opens on
                // 2000-1-1.
                if (birthdayInt != 0) {
                    year = DateTimeHelper.getBirthYear(birthdayInt)
                    month = DateTimeHelper.getBirthMonth(birthdayInt)
                    dayOfMonth = DateTimeHelper.getBirthDay(birthdayInt)
                }
                ContactInfoStatReport.CLICK_BIRTH.ContactInfoEvent().send()
                val birthDialog = DatePickerDialog(
                    this, R.style.a,
                    year, month, dayOfMonth
                )
                birthDialog.listener = object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                        year: Int,
                        month: Int,
                        dayOfMonth: Int
                    ) {
                        // The numbers are not zero-padded, so year 2001, month 3, day 7 shows as
                        // "2001-3-7" followed by the constellation.
                        val date = "$year-$month-$dayOfMonth"
                        val constellation = DateTimeHelper.getConstellationByMonthDay(
                            month, dayOfMonth
                        )
                        binding.itbBirthday.setText("$date $constellation")
                        birthdayInt = DateTimeHelper.packBirth(year, month, dayOfMonth)
                        checkCanDone()
                    }
                }
                birthDialog.show()
            }
        }
    }

    private fun uploadAvatar() {
        // The path is read once, so both branches use the same value.
        val path = avatarUrlCache
        LogFacade.info(
            TAG,
            "uploadAvatar, path: $path"
        )
        // Only local files are uploaded; remote URLs are submitted as they are
        if (path != null && !path.isBlank() && !path.startsWith("http")) {
            // The result arrives asynchronously through the viewModel.avatarUrl observer, which
            // then calls completeUserInfo.
            viewModel.uploadAvatar(path)
        } else {
            completeUserInfo(path)
        }
    }

    /**
     * A null avatar is sent as an empty string.
     */
    private fun completeUserInfo(avatarUrl: String?) {
        viewModel.completeUserInfo(
            sex,
            EditTextUtils.getText(binding.etNickname),
            avatarUrl ?: "",
            shortId,
            birthdayInt
        )
    }

    private fun afterSubmitOrSkip(res: Int?) {
        hideProgress()
        // 200 routes on with the skip flag set to false. 430 gets its own toast. Any other code,
        // including null, gets the same generic toast as a failed upload.
        if (res == 200) {
            LoginRouter.startSchoolMessage(this, nextStepData, false)
        } else if (res == 430) {
            ToastUtil.showToastRes(R.string.mu)
        } else {
            ToastUtil.showToastRes(R.string.cv)
        }
    }

    /**
     * The avatar and nickname are reported as 0 or 1 flags, and the birthday as the text shown on
     * the button.
     */
    private fun reportProfileFinishedEvent() {
        val registerType = nextStepData?.reportRegisterType
            ?: LoginPref.getInstance().lastReportLoginType

        LoginStatReport.ACTION_FINISH_PROFILE.StatEvent(
            registerType, sex,
            if (avatarUrlCache.isNullOrEmpty()) 0 else 1,
            if (EditTextUtils.getText(binding.etNickname).isEmpty()) 0 else 1,
            binding.itbBirthday.text.toString()
        ).report()
    }

    /**
     * Derived from which gender button is selected: 1 or 2, or 0 when neither is.
     */
    private val sex: Short
        get() {
            return when {
                binding.btnMan.isSelected -> 1
                binding.btnFeman.isSelected -> 2
                else -> 0
            }
        }

    /**
     * super is never called, so Back cannot leave this step; it only logs.
     */
    override fun onBackPressed() {
        LogFacade.warn(TAG, "can not go back")
    }

    private fun skipToSchool() {
        // Routes with the skip flag set to true, and the profile is never submitted.
        LoginRouter.startSchoolMessage(this, nextStepData, true)

        val reportType = nextStepData?.reportRegisterType
            ?: LoginPref.getInstance().lastReportLoginType
        LoginStatReport.CLICK_PROFILE_SKIP.StatEvent(reportType).report()
        LoginSessionReport.TRIGGER_PROFILE_SKIP.ResultEvent().report()
    }

    /**
     * All four must hold. For example, an avatar, the nickname "Ann" and gender 2 with birthdayInt
     * 0 still leave Done disabled. The method is public so that NicknameWatcher can call it.
     */
    fun checkCanDone(): Boolean {
        val canDone = (!avatarUrlCache.isNullOrBlank()
            && !EditTextUtils.getText(binding.etNickname).isEmpty()
            && sex.toInt() != 0
            && birthdayInt != 0)
            binding.tvDone.isEnabled = canDone
        return binding.tvDone.isEnabled
    }

    /**
     * A nested class rather than an inner one, so it reaches the activity only through the
     * reference passed in.
     */
    class NicknameWatcher(
        private val binding: ProfileSetupBinding,
        private val activity: ProfileActivity
    ) : SimpleTextWatcher() {

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            // Shows the current text length, for example 3 for "Ann", or 0 when the text is null.
            binding.tvInputLength.text =
                ResourceUtils.getFormattedString(R.string.mr, s?.length ?: 0)
            activity.checkCanDone()
        }
    }
}
