/*
 * Lets the user edit their profile: avatar, nickname, birthday, enrollment grade, sex, school,
 * college and signature. The view model loads the stored info, and the observers fill the matching
 * views from it. The text fields and pickers send their changes back through putEditedField. A new
 * avatar goes through the album or camera picker and the clip screen, then to updateAvatarPath.
 * Saving starts from the complete button or the back dialog and calls uploadAvatar: when a clip
 * file exists it is uploaded first, and submitUserInfo follows only once avatarUploadedLiveData
 * reports true; otherwise the info is submitted at once, and submitResultLiveData then finishes
 * the screen or shows a toast.
 */
package sg.bigo.fire.contactinfo.edit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View

import androidx.lifecycle.ViewModelProviders

import app.binding6.ProfileEditBinding
import app.datepicker.DatePickerDialog
import app.datepicker.WheelPickerDialog
import app.deeplink.DeepLinkHelper
import app.device2.StatusBarStyles
import app.event.EventCenter
import app.log.LogFacade
import sg.bigo.common.FileUtils
import app.resources.DateTimeHelper
import app.resources.StringUtil
import app.resources.ToastUtil
import app.school.SchoolGrade
import app.stats.ViewPageTracker
import app.util7.ResourceUtils

import app.ui.common.removeNewlines

import userinfo.UserInfoListener

import services.ServiceLocator

import java.io.File

import sg.bigo.fire.R
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.contactinfoapi.UserSchoolInfo
import sg.bigo.fire.imageprocess.clip.ClipImageLifecycleObserver
import sg.bigo.fire.imageselectservice.ImageSelectBaseActivity
import sg.bigo.fire.imageselectservice.ImageSelectService
import sg.bigo.fire.report.userinfo.ContactInfoStatReport
import sg.bigo.fire.ui.CenterAlignImageSpan
import sg.bigo.fire.ui.dialog.CommonDialog

/**
 * Extends the image-select base activity, whose handleFromAlbum and handleTakePhoto hooks feed
 * picked images into the clip flow below.
 */
class ContactInfoEditActivity : ImageSelectBaseActivity() {
    /**
     * Created lazily on first access, so the first use in onCreate binds it to this activity's
     * ViewModel store, and the same instance is kept across configuration changes.
     */
    private val mViewModel: ContactInfoEditViewModel by lazy {
        ViewModelProviders.of(this).get<ContactInfoEditViewModel>(ContactInfoEditViewModel::class.java)
    }
    /**
     * Created and added to the lifecycle in initObserver; handleFromAlbum and handleTakePhoto call
     * launch on it, so they rely on onCreate having run.
     */
    private lateinit var clipImageObserver : ClipImageLifecycleObserver
    /**
     * Destination of the current clip, replaced each time an image is picked. Whether this file
     * exists on disk is what handleBack, the complete button and uploadAvatar use to decide that
     * an avatar still has to be uploaded.
     */
    var clipImageFile: File? = null
    private lateinit var mBinding: ProfileEditBinding
    /**
     * Value of the INFO_FROM intent extra, 0 when absent. The values 20 and 30 make a save that
     * returns 200 call checkUserExtraInfo instead of finishing.
     */
    private var fromWhere:Int = 0
    /**
     * Upper bound on signature characters. The signature TextWatcher enforces it, and it is shown
     * as the counter's denominator, e.g. 42/100.
     */
    val SIGNATURE_MAX_LENGTH:Int = 100

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        return super.onCreateView(name, context, attrs)
    }

    /**
     * The binding must be inflated before initToolbar and initObserver touch its views, and the
     * observers are registered before initUserExtraInfo starts loading.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置状态栏样式
        StatusBarStyles.applyLightStatusBar(this)
        mBinding = ProfileEditBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        fromWhere = intent.getIntExtra("INFO_FROM", 0)
        initToolbar()
        initObserver()
        mViewModel.initUserExtraInfo()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on creation, so returning from the search or school-auth
        // deep links reports the page again.
        ViewPageTracker.obtainInstance().onNewPage("T2_EditUserInfo")
    }

    private fun initObserver() {
        // Each emission rebuilds every section from the same UserExtraInfo, so the click listeners
        // set up here act on that snapshot until the next emission.
        mViewModel.userExtraInfoLiveData.observeSafely(this) {
            initAvatar(it)
            initNickName(it)
            initBirth(it)
            initEnrollment(it)
            initSex(it)
            initSchool(it.userSchool)
            initSignature(it)
            initAcademy(it)
        }

        // Whatever boolean arrives is returned to the caller as the isInfoFillFull extra together
        // with RESULT_OK, and the screen finishes.
        mViewModel.schoolAuthLiveData.observeSafely(this) {
            var intent: Intent = Intent()
            if (it) {
                intent.putExtra("isInfoFillFull", true)
            } else {
                intent.putExtra("isInfoFillFull", false)
            }
            setResult(RESULT_OK, intent)
            finish()
        }

        mViewModel.infoMapLiveData.observeSafely(this) {

        }

        // Second step of saving. Only a true result continues to submitUserInfo; false stops the
        // chain, hides the progress the caller showed and shows a toast.
        mViewModel.avatarUploadedLiveData.observeSafely(this) {
            if (it) {
                mViewModel.submitUserInfo()
            } else {
                hideProgress()
                ToastUtil.showToastResWithDuration(R.string.fm)
            }
        }

        // Last step of saving: the progress is hidden for every code. On 200, UserInfoListener
        // subscribers are notified. Every other code only shows a toast and leaves the screen
        // open, so the user can try again.
        mViewModel.submitResultLiveData.observeSafely(this) {
            hideProgress()
            when (it) {
                200 -> {
                    EventCenter.getService(UserInfoListener::class.java).onUserInfoUpdate()
                    //从这两个来源进入时，保存成功后先重新检查资料，不直接关闭
                    if (fromWhere == 30 || fromWhere == 20){
                        mViewModel.checkUserExtraInfo()
                    } else {
                        finish()
                    }
                }
                430 -> {
                    ToastUtil.showToastResWithDuration(R.string.fg)
                }
                603 -> {
                    ToastUtil.showToastResWithDuration(R.string.da)
                }
                else -> {
                    ToastUtil.showToastResWithDuration(R.string.d4)
                    ToastUtil.showToastResWithDuration(R.string.d4)
                }
            }
        }

        // Receives the clip result. Only RESULT_OK with clipImageFile set previews the file,
        // records its path in the view model and hides both avatar tips.
        clipImageObserver = object :  ClipImageLifecycleObserver(activityResultRegistry){
            override fun onResult(resultCode: Int) {
                LogFacade.info(TAG, "clipImageObserver onResult: $resultCode")
                //剪切成功
                if (resultCode == Activity.RESULT_OK) {
                    clipImageFile?.let {
                        val uri = Uri.fromFile(it)
                        mBinding.avatar.setImageUriOrResize(uri, true)
                        mViewModel.updateAvatarPath(it.absolutePath)
                        mBinding.avatarTips.visibility = View.GONE
                        mBinding.uploadAvatarTips.visibility = View.GONE
                    }
                }
            }
        }
        lifecycle.addObserver(clipImageObserver)

        // Redraws only the school row when school info arrives on its own, without touching the
        // other sections.
        mViewModel.schoolInfoLiveData.observeSafely(this) {
            initSchool(it)
        }

        // Sets the complete button's enabled state directly from the emitted boolean.
        mViewModel.infoEmptyLiveData.observeSafely(this) {
            mBinding.completeButton.isEnabled = it
        }

        // Shows the college name emitted here, replacing the one set from the loaded info in
        // initAcademy.
        mViewModel.academyNameLiveData.observeSafely(this) {
            mBinding.collegeButton.text = it
        }

    }

    /**
     * Called by the base activity with the picked album path. A fresh temp clip file is requested
     * for each pick, and the clip screen writes into it. If the service or the file is null,
     * clipImageFile becomes null and nothing is launched.
     */
    override fun handleFromAlbum(path: String) {
        clipImageFile = ServiceLocator.get(ImageSelectService::class.java)?.getClipImageTempFile(this)
        clipImageFile?.let {
            clipImageObserver.launch(path, it.absolutePath ?: "", false, Pair(0, 1.0))
        }
    }

    /**
     * Same flow for a camera shot, but only when the photo temp file exists; otherwise the
     * previous clipImageFile is kept.
     */
    override fun handleTakePhoto()        {
        val outImg = takePhotoTempFile
        if (outImg?.exists() == true) {
            clipImageFile = ServiceLocator.get(ImageSelectService::class.java)?.getClipImageTempFile(this)
            clipImageFile?.let {
                clipImageObserver.launch(takePhotoTempFile?.absolutePath?:"", it.absolutePath ?: "", false, Pair(0, 1.0))
            }
        }
    }

    //初始化头像
    private fun initAvatar(userExtraInfo: UserExtraInfo?) {
        // Null info passes a null url to setImageUrl.
        val url = userExtraInfo?.userBase?.avatarUrl
        mBinding.avatar.setImageUrl(url)

        userExtraInfo?.run {
            if (this.isDefaultAvatar) {
                showUploadAvatarTips()
            }
        }
        mBinding.avatar.setOnClickListener {
            ContactInfoStatReport.CLICK_AVATAR_MODIFY.ContactInfoEvent().send()
            // Missing info or a missing status maps to -1 and opens the picker dialog; only
            // avatarSts 0 blocks it with a toast.
            when(userExtraInfo?.userBase?.avatarSts?.toInt()?:-1) {
                0 -> {
                    ToastUtil.showToastResWithDuration(R.string.fn)
                }
                else -> {
                    ServiceLocator.get(ImageSelectService::class.java)?.showFromAlbumOrTakePhotoDialog(supportFragmentManager)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initNickName(userExtraInfo: UserExtraInfo?) {
        // The counter comes from the stored name and reads 0/15 when there is none.
        mBinding.nickNameEditCount.text = "${userExtraInfo?.userBase?.name?.length?:0}/15"

        // The counter is visible only while the field has focus.
        mBinding.nickNameEdit.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                mBinding.nickNameEditCount.visibility = View.VISIBLE
            } else {
                mBinding.nickNameEditCount.visibility = View.GONE
            }
        }

        mBinding.nickNameEdit.setOnClickListener {
            ContactInfoStatReport.CLICK_NICKNAME_MODIFY.ContactInfoEvent().send()
        }

        // The watcher added below is not yet attached in this call, so that watcher does not see
        // this setText.
        mBinding.nickNameEdit.setText(userExtraInfo?.userBase?.name)

        mBinding.nickNameEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Text over 15 characters is cut and written back with setText, which runs this method
            // again with the shortened text; the cursor then moves to the end and the counter
            // updates. For example, pasting 18 characters leaves 15, shows 15/15 and a toast.
            // Newlines are removed only from the local copy used for the length check, not from
            // the field.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var str = s?.toString()?:""
                if (str.contains("\n")) {
                    str = str.replace("\n", "")
                }
                if (str.length > 15) {
                    str = StringUtil.safeSubstring(str, 0, 15)
                    mBinding.nickNameEdit.setText(str)
                    ToastUtil.showToastResWithDuration(R.string.e7)
                }
                mBinding.nickNameEdit.setSelection(str.length)
                mBinding.nickNameEditCount.text = "${str.length}/15"
            }

            override fun afterTextChanged(s: Editable?) {
                s?.apply {
                    // The stored value is read from the field itself rather than from s, so it
                    // reflects any truncation already applied.
                    mViewModel.putEditedField("nick_name", mBinding.nickNameEdit.text.toString())
                }
            }
        })
    }

    //初始化专业
    private fun initAcademy(userExtraInfo: UserExtraInfo?) {
        // The hint is set on every emission; the text set at the end of this method replaces it on
        // screen once an academy name exists.
        mBinding.collegeButton.hint = ResourceUtils.getString(R.string.d8)
        mBinding.collegeButton.setOnClickListener {
            ContactInfoStatReport.CLICK_ACADEMIC.ContactInfoEvent().send()
            // Status 2 blocks editing. Every other status, including missing info as -1, needs a
            // non-empty school name before the college search opens. When userExtraInfo is null
            // the emptiness check is not true, so gotoSelectCollege is called and does nothing.
            when (userExtraInfo?.userSchool?.authStatus?.toInt()?:-1) {
                //认证中提示不允许修改学院
                2 -> {
                    ToastUtil.showToastWithDuration("学校认证中，无法修改学院")
                }
                else -> {
                    //学校名称为空，提示先选择学校名称
                    if (userExtraInfo?.getShowSchoolName()?.isEmpty() == true){
                        ToastUtil.showToastWithDuration("请先选择学校名称！")
                    } else {
                        gotoSelectCollege(userExtraInfo)
                    }
                }
            }
        }
        mBinding.collegeButton.text = userExtraInfo?.userSchool?.academyName
    }

    //初始化个人签名
    @SuppressLint("SetTextI18n")
    private fun initSignature(userExtraInfo: UserExtraInfo?) {
        // The hint is two spaces plus the stored signature with newlines removed. The image span
        // covers the first space, so the icon sits one space before the text.
        val string = SpannableString("  " + (userExtraInfo?.userBase?.signature?.removeNewlines() ?: ""))
        val b = BitmapFactory.decodeResource(ResourceUtils.getResources(), R.drawable.m1)
        //在position=0绑定居中的图片
        string.setSpan(
            CenterAlignImageSpan(this, b),
            0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        mBinding.signatureEdit.hint = string

        // Holds the signature while the field is not focused, because the field is emptied on blur
        // and only the hint shows the text then.
        signatureEditStr = userExtraInfo?.userBase?.signature?.removeNewlines() ?: ""
        // Uses the raw signature length, which counts the newlines that were removed from the hint
        // and the buffer.
        mBinding.signatureEditCount.text = "${userExtraInfo?.userBase?.signature?.length ?: 0}/${SIGNATURE_MAX_LENGTH}"

        //已有焦点时直接显示编辑内容
        if (mBinding.signatureEdit.isFocused) {
            mBinding.signatureEditCount.visibility = View.VISIBLE
            mBinding.signatureEdit.setText(signatureEditStr)
            if (signatureEditStr.isEmpty()) {
                mBinding.signatureEdit.hint = ""
            }
        }

        mBinding.signatureEdit.setOnClickListener {
            ContactInfoStatReport.CLICK_SIGNATURE_MODIFY.ContactInfoEvent().send()
        }

        // Focus switches between editing and display. Gaining focus puts signatureEditStr back
        // into the field. Losing focus copies the current text into the hint and clears the field.
        mBinding.signatureEdit.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                mBinding.signatureEditCount.visibility = View.VISIBLE
                mBinding.signatureEdit.setText(signatureEditStr)

            } else {
                mBinding.signatureEditCount.visibility = View.GONE
                // Built from the field before it is cleared below, so the hint shows the latest
                // edit.
                val string = SpannableString("  " + mBinding.signatureEdit.text)
                val b = BitmapFactory.decodeResource(ResourceUtils.getResources(), R.drawable.m1)
                //在position=0绑定居中的图片
                string.setSpan(
                    CenterAlignImageSpan(this, b),
                    0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                mBinding.signatureEdit.hint = string

                //清空文本时，下一次afterTextChanged不记录修改
                signatureEditClearTag = true
                mBinding.signatureEdit.setText("")
            }
        }

        mBinding.signatureEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A newline triggers setText with the cleaned text and an early return; the nested
                // call made by that setText then applies the length limit and the counter.
                // Otherwise text over SIGNATURE_MAX_LENGTH is cut, e.g. 105 characters become 100
                // with a toast.
                var str = s?.toString()?:""
                if (str.contains("\n")) {
                    str = str.removeNewlines()
                    mBinding.signatureEdit.setText(str)
                    mBinding.signatureEdit.setSelection(mBinding.signatureEdit.text.length)
                    return
                }
                if (str.length > SIGNATURE_MAX_LENGTH) {
                    str = StringUtil.safeSubstring(str, 0, SIGNATURE_MAX_LENGTH)
                    mBinding.signatureEdit.setText(str)
                    ToastUtil.showToastResWithDuration(R.string.e8)
                }
                mBinding.signatureEdit.setSelection(str.length)

                mBinding.signatureEditCount.text = "${str.length}/${SIGNATURE_MAX_LENGTH}"
            }

            // The clear flag skips exactly one callback, the one caused by the empty setText on
            // blur, so signatureEditStr and the edited signature keep the entered value. Every
            // other change, including the restore on focus, updates the buffer and records the
            // signature field.
            override fun afterTextChanged(s: Editable?) {
                if (signatureEditClearTag) {
                    signatureEditClearTag = false;
                } else {
                    signatureEditStr = mBinding.signatureEdit.text.toString()
                    if (signatureEditStr.isEmpty()) {
                        mBinding.signatureEdit.hint = ""
                    }

                    mViewModel.putEditedField("signature", signatureEditStr)
                }
            }
        })

    }

    /**
     * Set just before the blur-time setText and reset by the next afterTextChanged.
     */
    private var signatureEditClearTag: Boolean = false

    private var signatureEditStr: String = ""

    //初始化学校
    private fun initSchool(userSchoolInfo: UserSchoolInfo?) {
        // All three optional views are hidden first, so each status branch turns on only what it
        // needs and a redraw after a status change leaves no old tip or button visible.
        mBinding.schoolAuthButton.visibility = View.GONE
        mBinding.schoolTip.visibility = View.GONE
        mBinding.schoolAuthImage.visibility = View.GONE

        //按认证状态显示学校名称、提示和认证按钮
        when (userSchoolInfo?.authStatus?.toInt()) {
            1 -> {
                mBinding.schoolButton.text = userSchoolInfo?.auditingSchoolName
                mBinding.schoolAuthImage.visibility = View.VISIBLE
            }
            //正在认证
            2 -> {
                mBinding.schoolButton.text = userSchoolInfo?.auditingSchoolName
                mBinding.schoolTip.visibility = View.VISIBLE
                mBinding.schoolTip.text = ResourceUtils.getString(R.string.es)
                mBinding.schoolTip.setTextColor(ResourceUtils.getColor(R.color.a1))
            }
            // Statuses 3 and 9 show the confirmed school name and badge when schoolId is positive.
            // Otherwise they show the audited name and the auth button, styled differently for
            // each status, and status 3 also shows a tip.
            3 -> {
                if ((userSchoolInfo?.schoolId?:0L) > 0){
                    mBinding.schoolButton.text = userSchoolInfo?.schoolName
                    mBinding.schoolAuthImage.visibility = View.VISIBLE
                } else {
                    mBinding.schoolButton.text = userSchoolInfo?.auditingSchoolName
                    mBinding.schoolAuthButton.visibility = View.VISIBLE
                    mBinding.schoolAuthButton.setTextColor(ResourceUtils.getColor(R.color.a0))
                    mBinding.schoolAuthButton.background = ResourceUtils.getDrawable(R.drawable.cf)
                    mBinding.schoolAuthButton.text = ResourceUtils.getString(R.string.ex)
                    mBinding.schoolTip.visibility = View.VISIBLE
                    mBinding.schoolTip.setTextColor(ResourceUtils.getColor(R.color.a0))
                    mBinding.schoolTip.text = ResourceUtils.getString(R.string.ev)
                }
            }
            9 -> {
                if ((userSchoolInfo?.schoolId?:0L) > 0){
                    mBinding.schoolButton.text = userSchoolInfo?.schoolName
                    mBinding.schoolAuthImage.visibility = View.VISIBLE
                } else {
                    mBinding.schoolButton.text = userSchoolInfo?.auditingSchoolName
                    mBinding.schoolAuthButton.visibility = View.VISIBLE
                    mBinding.schoolAuthButton.setTextColor(ResourceUtils.getColor(R.color.dr))
                    mBinding.schoolAuthButton.background = ResourceUtils.getDrawable(R.drawable.ce)
                    mBinding.schoolAuthButton.text = ResourceUtils.getString(R.string.ey)
                }
            }
            else -> {
                // An unknown or missing status clears the name so that the hint shows.
                mBinding.schoolButton.text = ""
            }
        }

        // Checks run in order. Status 1, or status 9 with a positive schoolId, first asks to
        // confirm a school change. Status 2 goes to verification with isSubmit 1. Status 3 asks
        // for confirmation only with a positive schoolId. Every other case opens the school
        // search.
        mBinding.schoolButton.setOnClickListener {
            //已有学校时先确认是否更换学校
            if (userSchoolInfo?.authStatus?.toInt() == 1 ||
                ((userSchoolInfo?.authStatus?.toInt() == 9 && (userSchoolInfo?.schoolId?:0L) > 0))) {
                showChangeSchoolConfirmDialog(userSchoolInfo)
                return@setOnClickListener
            }

            when(userSchoolInfo?.authStatus?.toInt() ?: -1) {
                2->{
                    jumpToVerify(userSchoolInfo, "1")
                    return@setOnClickListener
                }
                3->{
                    if ((userSchoolInfo?.schoolId?:0L) > 0){
                        showChangeSchoolConfirmDialog(userSchoolInfo)
                        return@setOnClickListener
                    }
                    gotoSelectSchool()
                }
                else->{
                    gotoSelectSchool()
                }
            }
        }

        // Statuses with no branch, including missing info mapped to -1, make this click do nothing
        // beyond the stat event.
        mBinding.schoolAuthButton.setOnClickListener {
            ContactInfoStatReport.CLICK_SCHOOL_AUTH.ContactInfoEvent().send()
            when (userSchoolInfo?.authStatus?.toInt()?:-1) {
                1->{
                    showChangeSchoolConfirmDialog(userSchoolInfo)
                }
                //认证中
                2->{
                    jumpToVerify(userSchoolInfo, "1")
                }
                9 -> {
                    jumpToVerify(userSchoolInfo)
                }
                3 -> {
                    jumpToVerify(userSchoolInfo)
                }
                0->{
                    jumpToVerify(userSchoolInfo)
                }
            }
        }

        // Once any school name is shown, the hint color is reset, undoing the highlight from
        // showEmptyTips; clearing the text does not restore that highlight.
        mBinding.schoolButton.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.run { 
                    if (this.isNotEmpty()) {
                        mBinding.schoolButton.setHintTextColor(ResourceUtils.getColor(R.color.hi))
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                
            }
        })

    }

    private fun gotoSelectSchool() {

        val uriStr = Uri.Builder().scheme("fire").authority("search")
                .appendQueryParameter("type", "school2college")
                .build().toString()
        DeepLinkHelper.dispatch(this, uriStr, null)
    }

    /**
     * Needs the info to build the schoolId parameter from showSchoolId; with null info nothing is
     * dispatched.
     */
    private fun gotoSelectCollege(userExtraInfo: UserExtraInfo?) {
        userExtraInfo?.let {
            val uriStr = Uri.Builder().scheme("fire").authority("search")
                    .appendQueryParameter("type", "college")
                    .appendQueryParameter("schoolId", it.showSchoolId.toString())
                    .build().toString()
            DeepLinkHelper.dispatch(this, uriStr, null)
        }

    }

    /**
     * When reauthSwitch is 1, the dialog offers re-verification, and its positive button opens
     * verification for the stored school. Any other value shows a dialog with no positive action
     * attached. Both messages are formatted with maxAuthCnt.
     */
    private fun showChangeSchoolConfirmDialog(userSchoolInfo: UserSchoolInfo?) {
        val builder = CommonDialog.Builder()
        when(userSchoolInfo?.reauthSwitch?.toInt()) {
            1->{
                builder.setTitle(ResourceUtils.getString(R.string.ei))
                builder.setSubTitle(userSchoolInfo?.schoolName)
                builder.setMessage(ResourceUtils.getFormattedString(R.string.el, userSchoolInfo?.maxAuthCnt))
                builder.setNegativeText(ResourceUtils.getString(R.string.c_))
                builder.setPositiveText(ResourceUtils.getString(R.string.ej))
                builder.setOnPositive {
                    jumpToVerify(userSchoolInfo)
                }
            }
            else->{
                builder.setTitle(ResourceUtils.getString(R.string.em))
                builder.setMessage(ResourceUtils.getFormattedString(R.string.en, userSchoolInfo?.maxAuthCnt))
                builder.setPositiveText(ResourceUtils.getString(R.string.ek))
            }
        }

        val dialog = builder.build()
        dialog.show(supportFragmentManager)
    }

    /**
     * schoolId is chosen by matching the name shown on the school button: a match with schoolName
     * sends schoolId, otherwise a match with auditingSchoolName sends auditingSchoolId, otherwise
     * 0. For example, when the button shows the audited name, auditingSchoolId is sent. A null id
     * becomes an empty value. isSubmit defaults to 0, and callers pass 1 for status 2.
     */
    private fun jumpToVerify(userSchoolInfo: UserSchoolInfo?, isSubmit: String = "0") {
        val uriStr = Uri.Builder().scheme("fire").authority("schoolAuth")
                .appendQueryParameter("schoolName", mBinding.schoolButton.text.toString())
                .appendQueryParameter("schoolId", if (TextUtils.equals(userSchoolInfo?.schoolName, mBinding.schoolButton.text)) {
                    userSchoolInfo?.schoolId?.toString()?:""
                } else if (TextUtils.equals(userSchoolInfo?.auditingSchoolName, mBinding.schoolButton.text)){
                    userSchoolInfo?.auditingSchoolId?.toString()?:""
                } else {
                    "0"
                })
                .appendQueryParameter("isSubmit", isSubmit)
                .build().toString()
        DeepLinkHelper.dispatch(this, uriStr, null)
    }

    /**
     * The superclass method is not called, so the system back key ends the screen only through
     * handleBack, the same path the toolbar back button uses.
     */
    override fun onBackPressed() {
        handleBack()
    }

    private fun handleBack() {
        // Unsaved work means a non-empty submit map or a clip file on disk. Saving from this
        // dialog runs the same upload-then-submit chain as the complete button but skips the
        // incomplete-field check; discarding just finishes.
        if (mViewModel.buildSubmitMap().isNotEmpty() || clipImageFile?.let { FileUtils.exists(it) } == true) {
            var builder = CommonDialog.Builder()
            builder.setMessage(ResourceUtils.getString(R.string.eo))
            builder.setNegativeText(ResourceUtils.getString(R.string.c_))
            builder.setPositiveText(ResourceUtils.getString(R.string.ca))
            builder.setOnPositive {
                showProgress()
                uploadAvatar()
            }
            builder.setOnNegative {
                finish()
            }
            var dialog = builder.build()
            dialog.show(supportFragmentManager)
        } else {
            finish()
        }

    }

    companion object {
        private const val TAG = "ContactInfoEditActivity"
    }

    private fun initToolbar() {
        mBinding.back.setOnClickListener {
            handleBack()
        }
        mBinding.completeButton.setOnClickListener {
            // Incomplete fields are checked first, and only the first one reported is highlighted.
            // When nothing has changed, the screen closes without sending a request.
            val tag = mViewModel.getFirstIncompleteField()
            if (tag.isNullOrEmpty()) {
                if (mViewModel.buildSubmitMap().isNotEmpty() || clipImageFile?.let { FileUtils.exists(it) } == true) {
                    showProgress()
                    uploadAvatar()
                } else {
                    finish()
                }
            } else {
                showEmptyTips(tag)
            }
        }
    }

    /**
     * Highlights the hint of the named field; the avatar key shows a tip text instead, and unknown
     * keys do nothing.
     */
    private fun showEmptyTips(key: String) {
        when (key) {
            "nick_name" -> {
                mBinding.nickNameEdit.setHintTextColor(ResourceUtils.getColor(R.color.a0))
            }
            "enrollment_year" -> {
                mBinding.gradeButton.setHintTextColor(ResourceUtils.getColor(R.color.a0))
            }
            "avatar" -> {
                mBinding.avatarTips.visibility = View.VISIBLE
                mBinding.avatarTips.text = ResourceUtils.getString(R.string.d_)
            }
            "school" -> {
                mBinding.schoolButton.setHintTextColor(ResourceUtils.getColor(R.color.a0))
            }
            "age" -> {
                mBinding.birthdayButton.setHintTextColor(ResourceUtils.getColor(R.color.a0))
            }
            "sex" -> {
                mBinding.sexButton.setHintTextColor(ResourceUtils.getColor(R.color.a0))
            }
            "academy_name" -> {
                mBinding.collegeButton.setHintTextColor(ResourceUtils.getColor(R.color.a0))

            }
        }
    }

    /**
     * Either starts the avatar upload, whose result goes to the avatarUploadedLiveData observer,
     * or submits directly when no clip file exists. The caller must already have shown progress,
     * which the result observers hide.
     */
    private fun uploadAvatar() {
        //上传头像
        if (clipImageFile?.let {
                    FileUtils.exists(it)
                } == true) {
            clipImageFile?.let {
                mViewModel.uploadAvatar(it.absolutePath)
            }
        } else {
            //提交资料
            mViewModel.submitUserInfo()
        }
    }

    //初始化性别
    private fun initSex(userExtraInfo: UserExtraInfo?) {
        // Codes 1 and 2 select the two labels; anything else, including missing info, shows an
        // empty text so the hint appears.
        mBinding.sexButton.text = when (userExtraInfo?.userBase?.sex?.toInt() ?: -1) {
            2 -> ResourceUtils.getString(R.string.dt)
            1 -> ResourceUtils.getString(R.string.e4)
            else -> ""
        }

        mBinding.sexLayout.setOnClickListener {
            ContactInfoStatReport.CLICK_SEX.ContactInfoEvent().send()
            showModifySexDialog()
        }
    }

    /**
     * The wheel lists code 1's label first and starts on it. The chosen label is mapped back by
     * string comparison, so any label other than code 1's is stored as 2.
     */
    private fun showModifySexDialog() {
        var collection = listOf(
                ResourceUtils.getString(R.string.e4),
                ResourceUtils.getString(R.string.dt),
        )
        var dialog = WheelPickerDialog(this, collection, collection.first())
        dialog.listener = object : WheelPickerDialog.WheelPickerListener {
            override fun onItemSelected(value: String) {
                mBinding.sexButton.text = value
                mViewModel.putEditedField("sex", if (
                    ResourceUtils.getString(R.string.e4) == value
                ) "1" else "2")
            }

        }
        dialog.show()
    }

    //初始化入学年份
    @SuppressLint("SetTextI18n")
    private fun initEnrollment(userExtraInfo: UserExtraInfo?) {
        // Null info also passes this check, since null is not equal to 0, and the let then sets
        // the text to null.
        if (userExtraInfo?.userSchool?.enrollmentYear != 0) {
            mBinding.gradeButton.text = userExtraInfo?.let {
                SchoolGrade.getSynchronizedInstance().getGradeNameOf(it)
            }
        }
        mBinding.gradeButton.setOnClickListener {
            ContactInfoStatReport.CLICK_ENROLLMENT.ContactInfoEvent().send()
            showModifyGradeDialog()
        }
    }

    /**
     * The wheel always starts on the first grade, not the current one. The chosen name is turned
     * back into a code with getGradeCode and stored as a string.
     */
    private fun showModifyGradeDialog() {
        var collection = SchoolGrade.getSynchronizedInstance().getGradeNames()
        var dialog = WheelPickerDialog(this, collection, SchoolGrade.getSynchronizedInstance().getGradeNames().first())
        dialog.listener = object : WheelPickerDialog.WheelPickerListener {
            override fun onItemSelected(value: String) {
                mBinding.gradeButton.text = value
                mViewModel.putEditedField("enrollment_year", SchoolGrade.getSynchronizedInstance().getGradeCode(value).toString())
            }
        }
        dialog.show()
    }

    //初始化生日
    @SuppressLint("SetTextI18n")
    private fun initBirth(userExtraInfo: UserExtraInfo?) {
        // Only an explicit age of 0 leaves the button empty and defaults the picker to 2000-1-1. A
        // missing age is not equal to 0, so it still shows the date derived from 0.
        var year: Int
        var month: Int
        var day: Int
        var age = userExtraInfo?.userBase?.age
        year = DateTimeHelper.getBirthYear(age ?: 0)
        month = DateTimeHelper.getBirthMonth(age ?: 0)
        day = DateTimeHelper.getBirthDay(age ?: 0)
        if (age != 0) {
            mBinding.birthdayButton.text = "${year}-${month}-${day}"
        } else {
            year = 2000
            month = 1
            day = 1
        }
        // A new picker is built on each click from the values captured here, so it opens at the
        // loaded date, not at a date picked earlier.
        mBinding.birthdayButton.setOnClickListener {
            ContactInfoStatReport.CLICK_BIRTH.ContactInfoEvent().send()
            var dialog = DatePickerDialog(this, R.style.a,
                    year, month, day)
            dialog.listener = object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(year: Int, month: Int, dayOfMonth: Int) {
                    mBinding.birthdayButton.text = "${year}-${month}-${dayOfMonth}"
                    // The picked date is packed with packBirth and stored as a string under the
                    // age key.
                    mViewModel.putEditedField("age", DateTimeHelper.packBirth(year, month, dayOfMonth).toString())
                }
            }
            dialog.show()
        }

        mBinding.birthdayButton.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Once a date is shown, the hint color is reset, undoing the highlight from
            // showEmptyTips.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.run {
                    if (this.isNotEmpty()) {
                        mBinding.birthdayButton.setHintTextColor(ResourceUtils.getColor(R.color.hi))
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * Colors and bolds only the character at index 4 of the resource string, so the string needs
     * at least 5 characters or setSpan throws.
     */
    private fun showUploadAvatarTips() {
        mBinding.uploadAvatarTips.visibility = View.VISIBLE
        val builder = SpannableStringBuilder()
        builder.append(ResourceUtils.getString(R.string.fl))
        val colorSpan = ForegroundColorSpan(ResourceUtils.getColor(R.color.a0))
        builder.setSpan(colorSpan, 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val styleSapn = StyleSpan(Typeface.BOLD)
        builder.setSpan(styleSapn, 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mBinding.uploadAvatarTips.text = builder
    }
}
