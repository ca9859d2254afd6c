/*
 * Lets the user view and edit a contact profile (avatar, nickname, sex, birthday, school,
 * enrollment year, signature, academy) and save it through ContactInfoEditViewModel. onCreate
 * reads the uid and source from the intent and observes the profile LiveData. Each loaded
 * ContactInfoData fills the fields through the init* methods. Editing a field only writes a
 * key/value into the view model's pending extra map. Saving runs from the complete button or the
 * back dialog through uploadAvatar, an optional avatar upload, updateUserExtra and finally
 * updateResult. A picked album or camera image is cropped through clipImageObserver into
 * clipImageFile, which both previews the avatar and counts as an unsaved change.
 */
package sg.bigo.fire.contactinfo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import androidx.lifecycle.ViewModelProviders
import base.core.app.contactinfo.databinding.ContactinfoEditActivityBinding
import base.core.app.contactinfo.factory.ContactInfoEditViewModelFactory
import base.core.app.date.DateUtils
import app.event.EventCenter
import sg.bigo.fire.imageselectservice.ImageSelectService as ImageService
import base.core.app.router.Router
import app.util7.ToastUtils
import base.core.app.ui.dialog.ContactInfoSelectDialog
import base.core.app.ui.dialog.SelectDatePickerDialog
import app.device2.StatusBarUtils
import base.core.app.userinfo.ContactInfoData
import base.core.app.userinfo.ContactInfoPublisher
import base.core.app.userinfo.SchoolInfo
import app.util7.ResourceUtils
import zt.Logger
import services.ServiceLocator
import base.core.stat.sdk.report.event.StatReporter
import java.io.File
import java.lang.reflect.Proxy
import java.util.Calendar
import sg.bigo.fire.R
import sg.bigo.fire.component.commondialog.CommonDialog
import sg.bigo.fire.contactinfo.viewmodel.ContactInfoEditViewModel
import sg.bigo.fire.contactinfoapi.stat.ContactInfoStatReport
import sg.bigo.fire.event.Publisher
import sg.bigo.fire.imageprocess.clip.ClipImageLifecycleObserver
import sg.bigo.fire.imageselectservice.ImageSelectBaseActivity
import sg.bigo.fire.widget.CenterAlignImageSpan

/**
 * Overrides handleFromAlbum and handleTakePhoto from ImageSelectBaseActivity so a chosen image is
 * cropped into clipImageFile before it becomes the avatar.
 */
class ContactInfoEditActivity : ImageSelectBaseActivity() {

    companion object {
        private const val TAG = "ContactInfoEditActivity"
    }

    private lateinit var mBinding: ContactinfoEditActivityBinding
    /**
     * Created lazily on first access, so the factory receives fromWhere only because onCreate
     * assigns it before the first use of mViewModel in the profile observer.
     */
    private val mViewModel: ContactInfoEditViewModel? by lazy {
        ViewModelProviders.of(
            this,
            ContactInfoEditViewModelFactory(fromWhere)
        ).get(ContactInfoEditViewModel::class.java)
    }

    /**
     * onCreate replaces the -1 with the INFO_UID extra, which falls back to 0 when absent, and
     * hands it to the view model as userId.
     */
    private var mUid: Long = -1
    /**
     * Holds the INFO_FROM extra; it is passed to the view model factory and checked after a 200
     * result to choose between finishing and checkUserExtraInfo.
     */
    private var fromWhere: String? = null
    /**
     * Assigned in initObserver, which onCreate calls, so it exists before handleFromAlbum or
     * handleTakePhoto launch a crop.
     */
    private lateinit var clipImageObserver: ClipImageLifecycleObserver
    /**
     * Crop target; when it is non-null and exists on disk, uploadAvatar uploads it and handleBack
     * treats the page as changed.
     */
    private var clipImageFile: File? = null

    private fun initToolbar() {
        mBinding.back.setOnClickListener { handleBack() }
        // Progress is shown before saving because it is hidden only in the avatarUrl failure path
        // or in the updateResult observer.
        mBinding.complete.setOnClickListener {
            showProgress()
            uploadAvatar()
        }
    }

    private fun initObserver() {
        // extraComplete fires after checkUserExtraInfo; the boolean is returned as
        // IS_INFO_COMPLETE with RESULT_OK, so the caller receives RESULT_OK for both outcomes and
        // must read the extra.
        mViewModel?.extraComplete?.observeData(this) {
            val intent = Intent()
            if (it) {
                intent.putExtra("IS_INFO_COMPLETE", true)
            } else {
                intent.putExtra("IS_INFO_COMPLETE", false)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Second step of a save with a new avatar: a non-null URL is stored as the avatar entry
        // and updateUserExtra runs, leaving progress visible until updateResult. A null URL falls
        // through to hide progress and show the toast.
        mViewModel?.avatarUrl?.observeData(this) {
            if (it != null) {
                mViewModel?.putUserExtraMap("avatar", it)
                mViewModel?.let { viewModel ->
                    viewModel.updateUserExtra()
                    return@observeData
                }
            }
            hideProgress()
            ToastUtils.showToast(R.string.f0)
        }
        // Final step of every save. Only 200 notifies listeners and moves on; 603, 430 and any
        // other code show a toast and keep the page open with its pending edits.
        mViewModel?.updateResult?.observeData(this) {
            hideProgress()
            when (it) {
                200 -> {
                    // 通知资料已更新
                    val publishers = EventCenter.publisherMap
                    // Reuses the Publisher cached in EventCenter.publisherMap under the
                    // ContactInfoPublisher class, creating and caching one on first use. The
                    // Publisher is then the invocation handler of a dynamic proxy of that
                    // interface, so calling onContactInfoUpdated on the proxy goes through the
                    // Publisher and its dispatcher.
                    var publisher = publishers[ContactInfoPublisher::class.java] as Publisher<*>?
                    if (publisher == null) {
                        publisher = Publisher(ContactInfoPublisher::class.java, EventCenter.dispatcher)
                        publishers[ContactInfoPublisher::class.java] = publisher
                    }
                    (Proxy.newProxyInstance(publisher.clz.classLoader, arrayOf(publisher.clz),
                        publisher) as ContactInfoPublisher).onContactInfoUpdated()
                    // The two friend-card sources run checkUserExtraInfo, whose answer reaches the
                    // extraComplete observer that finishes with a result; every other source
                    // finishes here with no result set.
                    if (TextUtils.equals("FROM_FRIEND_CARD_PUBLISH",
                            fromWhere) || TextUtils.equals("FROM_FRIEND_CARD_LIST",
                            fromWhere)) {
                        mViewModel?.checkUserExtraInfo()
                    } else {
                        finish()
                    }
                }
                603 -> {
                    ToastUtils.showToast(R.string.cy)
                }
                430 -> {
                    ToastUtils.showToast(R.string.ez)
                }
                else -> {
                    ToastUtils.showToast(R.string.cr)
                }
            }

        }
        // onResult acts only on RESULT_OK when a crop file is set: the file is previewed as the
        // avatar and its Uri given to the view model, and both avatar tips are hidden since an
        // avatar is now chosen.
        clipImageObserver = object : ClipImageLifecycleObserver(activityResultRegistry) {
                    override fun onResult(resultCode: Int) {
                        Logger.info(TAG, "clipImageObserver onResult: $resultCode")
                        if (resultCode == Activity.RESULT_OK) {
                            clipImageFile?.let {
                                mBinding.avatar.setImageUri(Uri.fromFile(it), true)
                                mViewModel?.avatarUri = Uri.fromFile(it)
                                mBinding.avatarTips.visibility = View.GONE
                                mBinding.ivUploadAvatarTips.visibility = View.GONE
                            }
                        }
                    }
                }.also {
                    lifecycle.addObserver(it)
                }

        // 学校信息 监听
        mViewModel?.schoolInfoLiveData?.observeData(this) {
            initSchool(it)
        }
        // extra 信息监听回调
        mViewModel?.extraLoaded?.observeData(this) {
            // Saving stays disabled until extraLoaded emits true; null or false keep the complete
            // button off.
            mBinding.complete.isEnabled = it == true
        }
    }

    // 是否已填写所有信息
    fun isFiledAllUserInfo(hashMap: Map<String, Boolean>?): Boolean {
        // A true value marks a field as missing, as showEmptyTips reads it, so each of the six
        // keys must map to false. A null map, or any absent key (which reads as null), returns
        // false.
        return hashMap != null
                && hashMap["avatar"] == false
                && hashMap["nick_name"] == false
                && hashMap["sex"] == false
                && hashMap["school"] == false
                && hashMap["enrollment_year"] == false
                && hashMap["age"] == false
    }

    // 展示未填写的tips
    fun showEmptyTips(hashMap: Map<String, Boolean>?) {
        // Only keys mapped to true change a view; false or absent keys leave that view as it is.
        if (hashMap != null) {
            // 缺少头像
            if (hashMap["avatar"] == true) {
                mBinding.avatarTips.visibility = View.VISIBLE
                mBinding.avatarTips.text = ResourceUtils.getString(R.string.cx)
            }
            // 缺少昵称
            if (hashMap["nick_name"] == true) {
                mBinding.nickNameEdit.setHintTextColor(ResourceUtils.getColor(R.color.a0))
            }
            // 缺少 性别
            if (hashMap["sex"] == true) {
                mBinding.sex.setHintTextColor(ResourceUtils.getColor(R.color.a0))
            }
            // 缺少学校
            if (hashMap["school"] == true) {
                mBinding.school.setHintTextColor(ResourceUtils.getColor(R.color.a0))
            }
            // 缺少入学年份
            if (hashMap["enrollment_year"] == true) {
                mBinding.enrollmentYear.setHintTextColor(ResourceUtils.getColor(R.color.a0))
            }
            // 缺少年龄/生日
            if (hashMap["age"] == true) {
                mBinding.birthday.setHintTextColor(ResourceUtils.getColor(R.color.a0))
            }
        }
    }

    /**
     * dialogType 1 shows a two-button dialog naming the school, whose confirm opens school
     * verification. Any other type, or null data, shows a one-button notice with no confirm
     * action, and remainingDays() is passed as null when data is null.
     */
    fun showConfirmDialog(data: SchoolInfo?) {
        val title: String?
        val schoolName: String?
        val message: String?
        val cancelText: String?
        val confirmText: String?
        val confirmAction: (() -> Unit)?
        if (data != null && data.dialogType.toInt() == 1) {
            title = ResourceUtils.getString(R.string.e2)
            schoolName = data.schoolName
            message = ResourceUtils.getFormatString(R.string.e5, data.remainingDays())
            cancelText = ResourceUtils.getString(R.string.bz)
            confirmText = ResourceUtils.getString(R.string.e3)
            confirmAction = {
                jumpToVerify(data)
            }

        } else {
            title = ResourceUtils.getString(R.string.e6)
            schoolName = null
            message = ResourceUtils.getFormatString(R.string.e7,
                data?.remainingDays())
            confirmText = ResourceUtils.getString(R.string.e4)
            cancelText = null
            confirmAction = null
        }
        CommonDialog.newInstance(title, schoolName, message, Gravity.CENTER, confirmText, confirmAction, true,
            cancelText, null, false, null, null, null, null, false, null, false, null, false, null, true)
            .show(supportFragmentManager)
    }

    /**
     * schoolId is picked by matching the current school text: equal to schoolName gives schoolId,
     * equal to altSchoolName gives altSchoolId, otherwise "0". A matched name with a null id gives
     * an empty value. Example: text equal to altSchoolName with altSchoolId 42 sends schoolId=42.
     */
    fun jumpToVerify(data: SchoolInfo?, isSubmit: String = "0") {
        val uri = Uri.Builder().scheme("fire").authority("schoolAuth")
            .appendQueryParameter("schoolName", mBinding.school.text.toString())
            .appendQueryParameter("schoolId",
                if (TextUtils.equals(data?.schoolName,
                        mBinding.school.text)) data?.schoolId?.toString() ?: "" else if (TextUtils.equals(
                        data?.altSchoolName,
                        mBinding.school.text)) data?.altSchoolId?.toString() ?: "" else 0.toString())
            .appendQueryParameter("isSubmit", isSubmit)
            .appendQueryParameter("link_source", "ContactInfoEditActivity")
            .build()
        Router.navigate(this, uri.toString(), null)
    }

    private fun initSchool(it: SchoolInfo?) {
        // All three school views are hidden first so each authStatus branch only turns on what it
        // needs, whichever state an earlier call left.
        mBinding.btnSchoolAuth.visibility = View.GONE
        mBinding.schoolTip.visibility = View.GONE
        mBinding.schoolAuthImg.visibility = View.GONE

        // authStatus 1 and 2 show altSchoolName; 3 and 9 show schoolName with the badge when
        // schoolId is positive, otherwise altSchoolName plus the auth button, styled differently
        // per status. Null data or any other status empties the text.
        when (it?.authStatus) {
            1.toShort() -> {
                mBinding.school.text = it!!.altSchoolName
                mBinding.schoolAuthImg.visibility = View.VISIBLE
            }
            2.toShort() -> {
                mBinding.school.text = it!!.altSchoolName
                mBinding.schoolTip.visibility = View.VISIBLE
                mBinding.schoolTip.text = ResourceUtils.getString(R.string.eb)
                mBinding.schoolTip.setTextColor(ResourceUtils.getColor(R.color.a1))
            }
            3.toShort() -> {
                // 认证成功
                if (it!!.schoolId > 0) {
                    mBinding.school.text = it.schoolName
                    mBinding.schoolAuthImg.visibility = View.VISIBLE
                } else {
                    mBinding.school.text = it.altSchoolName
                    // 学校认证按钮
                    mBinding.btnSchoolAuth.visibility = View.VISIBLE
                    mBinding.btnSchoolAuth.setTextColor(ResourceUtils.getColor(
                        R.color.a0))
                    mBinding.btnSchoolAuth.background = ResourceUtils.getDrawable(
                        R.drawable.c1)
                    mBinding.btnSchoolAuth.text = ResourceUtils.getString(
                        R.string.eg)
                    mBinding.schoolTip.visibility = View.VISIBLE
                    mBinding.schoolTip.setTextColor(ResourceUtils.getColor(
                        R.color.a0))
                    mBinding.schoolTip.text = ResourceUtils.getString(R.string.ee)
                }
            }
            9.toShort() -> {
                // 认证成功
                if (it!!.schoolId > 0) {
                    mBinding.school.text = it.schoolName
                    mBinding.schoolAuthImg.visibility = View.VISIBLE
                } else {
                    mBinding.school.text = it.altSchoolName
                    // 学校认证按钮
                    mBinding.btnSchoolAuth.visibility = View.VISIBLE
                    mBinding.btnSchoolAuth.setTextColor(
                        ResourceUtils.getColor(2131099811))
                    mBinding.btnSchoolAuth.background = ResourceUtils.getDrawable(
                        R.drawable.c0)
                    mBinding.btnSchoolAuth.text = ResourceUtils.getString(
                        R.string.eh)
                }
            }
            else -> mBinding.school.text = ""
        }

        // Both listeners capture this call's SchoolInfo, so the dialog and verification use the
        // most recent data passed in.
        mBinding.school.setOnClickListener { _ -> showConfirmDialog(it) }
        mBinding.btnSchoolAuth.setOnClickListener { _ -> jumpToVerify(it) }
        mBinding.school.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Non-empty text sets the hint color to R.color.he, replacing the R.color.a0 highlight
            // that showEmptyTips may have applied.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                p0?.let {
                    if (it.isNotEmpty()) {
                        mBinding.school.setHintTextColor(ResourceUtils.getColor(
                            R.color.he))
                    }
                }
            }
        })
    }

    private fun initAvatar(data: ContactInfoData?) {
        // isFiled() returning true adds the upload tips under the avatar.
        mBinding.avatar.setImageUrl(data?.detail?.avatarUrl)
        if (data?.isFiled() == true) {
            showUploadAvatarTips()
        }
        mBinding.avatar.setOnClickListener {
            val report = ContactInfoStatReport.CLICK_AVATAR_MODIFY
            if (report != ContactInfoStatReport.UNKNOWN_EVENT) {
                val map = LinkedHashMap<String, String>()
                map["action"] = report.action.toString()
                Logger.info("ContactInfoStatReport", "send contact info stat : $map")
                StatReporter.reportEvent("0106001", map)
            }
            // avatarStatus 0 only shows a toast; any other value, including -1 when detail is
            // missing, opens the image select dialog.
            val status = data?.detail?.avatarStatus ?: -1
            if (status == 0) {
                ToastUtils.showToast(R.string.f1)
            } else {
                ServiceLocator.get(ImageService::class.java)?.showImageSelectDialog(supportFragmentManager)
            }
        }
    }

    private fun initAcademy(data: ContactInfoData?) {
        mBinding.academicEdit.hint = ResourceUtils.getString(R.string.cv)
        mBinding.academicEdit.setOnClickListener { }
        // Text is set before the watcher is attached, so loading does not add academy_name to the
        // pending map.
        mBinding.academicEdit.setText(data?.school?.academy)
        mBinding.academicEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Stores the field text under academy_name after each change, including the
                // write-back done by truncation.
                mViewModel?.putUserExtraMap("academy_name", mBinding.academicEdit.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Over 15 chars the text is cut with subStringSmart and written back; that setText
            // re-enters this watcher with text within the limit, so it runs one extra round and
            // stops. The cursor is then moved to the end.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var editStr = s?.toString() ?: ""
                // 替换、过滤换行
                if (editStr.contains("\n")) {
                    editStr = editStr.replace("\n", "")
                }

                if (editStr.length > 15) {
                    editStr = editStr.subStringSmart(15)
                    mBinding.academicEdit.setText(editStr)
                    ToastUtils.showToast(R.string.dp)
                }
                mBinding.academicEdit.setSelection(editStr.length)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun initBirth(data: ContactInfoData?) {
        var year: Int
        var month: Int
        var day: Int
        val birthday = data?.detail?.birthday ?: 0
        // The 2000-1-1 default is used when the stored value is 0 or missing. It only seeds the
        // date picker; the birthday text stays empty so the hint shows.
        if (birthday == 0) {
            year = 2000
            month = 1
            day = 1
        } else {
            // birthday packs the date into bits: day in bits 0-4, month in bits 5-8, year in bits
            // 9-22. Example: 2000-1-1 is 2000 shl 9 + 1 shl 5 + 1 = 1024033, which these three
            // lines decode back to 2000, 1 and 1.
            year = birthday.shr(9).and(0x3fff)
            month = birthday.shr(5).and(0x000f)
            day = birthday.and(0x001f)
            // Month and day are not zero-padded, so 2000-1-1 is shown as written.
            mBinding.birthday.text = "$year-$month-$day"
        }
        mBinding.birthday.setOnClickListener {
            val report = ContactInfoStatReport.CLICK_BIRTH
            if (report != ContactInfoStatReport.UNKNOWN_EVENT) {
                val map = LinkedHashMap<String, String>()
                map["action"] = report.action.toString()
                Logger.info("ContactInfoStatReport", "send contact info stat : $map")
                StatReporter.reportEvent("0106001", map)
            }
            // The picker opens at the year, month and day read above; a chosen date is shown as
            // text, and only the age computed from it is stored under age.
            val age = SelectDatePickerDialog(this,
                R.style.a, year, month, day).apply {
                datePickerCompleteListener =
                        object : SelectDatePickerDialog.DatePickerCompleteListener {
                            override fun onDatePickerComplete(year: Int, month: Int, day: Int) {
                                mBinding.birthday.text = "$year-$month-$day"
                                val age = DateUtils.calculateAge(year, month, day)
                                mViewModel?.putUserExtraMap("age", age.toString())
                            }
                        }
            }
            age.show()
        }
        mBinding.birthday.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (it.isNotEmpty()) {
                        mBinding.birthday.setHintTextColor(ResourceUtils.getColor(
                            R.color.he))
                    }
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun initEnrollment(data: ContactInfoData?) {
        val schoolInfo = data?.school
        // The year text is set only when a school exists with a nonzero enrollmentYear.
        if (schoolInfo != null && schoolInfo.enrollmentYear != 0) {
            // Shown as the plain number, for example 2015.
            mBinding.enrollmentYear.text = data?.school?.enrollmentYear.toString()
        }
        mBinding.enrollmentYear.setOnClickListener {
            val report = ContactInfoStatReport.CLICK_ENROLLMENT
            if (report != ContactInfoStatReport.UNKNOWN_EVENT) {
                val map = LinkedHashMap<String, String>()
                map["action"] = report.action.toString()
                Logger.info("ContactInfoStatReport", "send contact info stat : $map")
                StatReporter.reportEvent("0106001", map)
            }
            // 入学年份数据源，入学年份从1977年开始
            val enrollmentYearList = arrayListOf<String>().apply {
                val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                for (year in 1977..currentYear) {
                    add(year.toString())
                }
            }
            // 当前选择的入学年份为null或者空文本取当前年份
            var defaultEnrollmentYear =
                if (mBinding.enrollmentYear.text == null || mBinding.enrollmentYear.text.isEmpty()) {
                    Calendar.getInstance().get(Calendar.YEAR).toString()
                } else {
                    mBinding.enrollmentYear.text.toString()
                }

            ContactInfoSelectDialog(this, enrollmentYearList, defaultEnrollmentYear).apply {
                onSelectedListener = object : ContactInfoSelectDialog.OnSelectedListener {
                    override fun onSelected(selectedValue: String) {
                        // Both the field and the pending map get the same year string.
                        mBinding.enrollmentYear.text = selectedValue
                        mViewModel?.putUserExtraMap("enrollment_year", selectedValue)
                    }
                }
                show()
            }

        }
        mBinding.enrollmentYear.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (it.isNotEmpty()) {
                        // Non-empty text switches the typeface to normal and resets the hint color
                        // from the showEmptyTips highlight.
                        mBinding.enrollmentYear.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        mBinding.enrollmentYear.setHintTextColor(ResourceUtils.getColor(
                            R.color.he))
                    }
                }
            }
        })
    }

    private fun initSex(data: ContactInfoData?) {
        // sex 1 and 2 map to two resource strings, and the picker below writes the same codes
        // back, so display and storage agree. Any other value, or a missing detail, leaves the
        // field empty.
        mBinding.sex.text = when (data?.detail?.sex) {
            2.toShort() -> ResourceUtils.getString(R.string.dd)
            1.toShort() -> ResourceUtils.getString(R.string.dn)
            else -> ""
        }
        mBinding.sexLayout.setOnClickListener {
            val report = ContactInfoStatReport.CLICK_SEX
            if (report != ContactInfoStatReport.UNKNOWN_EVENT) {
                val map = LinkedHashMap<String, String>()
                map["action"] = report.action.toString()
                Logger.info("ContactInfoStatReport", "send contact info stat : $map")
                StatReporter.reportEvent("0106001", map)
            }
            val dataSource =
                arrayListOf(ResourceUtils.getString(R.string.dn),
                    ResourceUtils.getString(R.string.dd))
            // Preselects the first option whatever the current value is; the choice is mapped back
            // by comparing with the R.string.dn string, so that string gives "1" and the other
            // option gives "2".
            ContactInfoSelectDialog(this, dataSource, dataSource[0]).apply {
                onSelectedListener = object : ContactInfoSelectDialog.OnSelectedListener {
                    override fun onSelected(selectedValue: String) {
                        mBinding.sex.text = selectedValue
                        mViewModel?.putUserExtraMap("sex",
                            if (ResourceUtils.getString(R.string.dn) == selectedValue) "1" else "2")
                    }
                }
                show()
            }
        }
        mBinding.sex.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (it.isNotEmpty()) {
                        mBinding.sex.setHintTextColor(ResourceUtils.getColor(
                            R.color.he))
                    }
                }
            }
        })
    }

    /**
     * Set just before the blur handler empties the field, so the afterTextChanged that follows
     * returns once and keeps signatureEditStr and the pending signature entry unchanged.
     */
    private var signatureEditClearTag = false

    /**
     * Limit shared by truncation, its toast and the n/100 counter.
     */
    val SIGNATURE_MAX_LENGTH = 100

    /**
     * Working signature text; the field only holds it while focused, and it is restored from here
     * on focus because blur moves it into the hint.
     */
    private var signatureEditStr = ""

    @SuppressLint("SetTextI18n")
    private fun initSignature(data: ContactInfoData?) {
        // The first of the two leading spaces is covered by the edit icon span over range 0..1, so
        // the icon sits before the signature in the hint.
        val hint = SpannableString("  " + data?.detail?.signature)
        val editIcon = BitmapFactory.decodeResource(
            ResourceUtils.getResources(),
            R.drawable.jh)
        val imageSpan = CenterAlignImageSpan(this, editIcon)
        hint.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        mBinding.signatureEdit.hint = hint
        signatureEditStr = data?.detail?.signature ?: ""
        mBinding.signatureEditNum.text = "${data?.detail?.signature?.length
                ?: 0}/${SIGNATURE_MAX_LENGTH}"
        // A reload while the field already has focus will not fire the focus listener, so the
        // counter and text are restored here, with the hint cleared when there is no text.
        if (mBinding.signatureEdit.isFocused) {
            mBinding.signatureEditNum.visibility = View.VISIBLE
            mBinding.signatureEdit.setText(signatureEditStr)
            if (signatureEditStr.isEmpty()) mBinding.signatureEdit.hint = ""
        }

        mBinding.signatureEdit.setOnClickListener { }
        // Focus shows the counter and puts the working text back into the field; blur hides the
        // counter, copies the current text into an icon hint and empties the field, so the
        // signature appears as hint text whenever the field is not being edited.
        mBinding.signatureEdit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mBinding.signatureEditNum.visibility = View.VISIBLE
                mBinding.signatureEdit.setText(signatureEditStr)
            } else {
                mBinding.signatureEditNum.visibility = View.GONE
                val hint = SpannableString("  ${mBinding.signatureEdit.text}")
                val editIcon = BitmapFactory.decodeResource(
                    ResourceUtils.getResources(),
                    R.drawable.jh)
                val imageSpan = CenterAlignImageSpan(this, editIcon)
                hint.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                mBinding.signatureEdit.hint = hint
                signatureEditClearTag = true
                mBinding.signatureEdit.setText("")
            }
        }
        mBinding.signatureEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (signatureEditClearTag) {
                    signatureEditClearTag = false
                    return
                }
                // A user edit updates the working text and the signature entry; an empty field
                // gets an empty hint so the loaded signature does not show through as hint.
                signatureEditStr = mBinding.signatureEdit.text.toString()
                if (signatureEditStr.isEmpty()) mBinding.signatureEdit.hint = ""
                mViewModel?.putUserExtraMap(
                    "signature",
                    mBinding.signatureEdit.text.toString()
                )
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Same newline removal and truncation as the nickname, against SIGNATURE_MAX_LENGTH;
            // the counter shows the length after newlines are removed.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var editStr = s?.toString() ?: ""
                // 替换、过滤换行
                if (editStr.contains("\n")) {
                    editStr = editStr.replace("\n", "")
                }
                if (editStr.length > SIGNATURE_MAX_LENGTH) {
                    editStr = editStr.subStringSmart(SIGNATURE_MAX_LENGTH)
                    mBinding.signatureEdit.setText(editStr)
                    ToastUtils.showToast(R.string.dr)
                }
                mBinding.signatureEdit.setSelection(editStr.length)
                mBinding.signatureEditNum.text = "${editStr.length}/$SIGNATURE_MAX_LENGTH"

            }

        })
    }

    @SuppressLint("SetTextI18n")
    private fun initNickName(data: ContactInfoData?) {
        // Counter starts from the loaded nickname's length and is visible only while the field has
        // focus.
        mBinding.nickNameEditNum.text = "${data?.detail?.nickName?.length ?: 0}/15"

        mBinding.nickNameEdit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mBinding.nickNameEditNum.visibility = View.VISIBLE
            } else {
                mBinding.nickNameEditNum.visibility = View.GONE
            }
        }

        mBinding.nickNameEdit.setOnClickListener { }

        // Text is set before the watcher is attached, so loading does not add nick_name to the
        // pending map and handleBack does not ask to save.
        mBinding.nickNameEdit.setText(data?.detail?.nickName)
        mBinding.nickNameEdit.addTextChangedListener(object : TextWatcher {
            // Every change, even to empty text, stores nick_name, which makes handleBack offer to
            // save.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    if (it.isNotEmpty()) {
                        mBinding.nickNameEdit.setHintTextColor(ResourceUtils.getColor(
                            R.color.he))
                    }
                    mViewModel?.putUserExtraMap("nick_name",
                        mBinding.nickNameEdit.text.toString())
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var editStr = s?.toString() ?: ""
                // 替换、过滤换行
                if (editStr.contains("\n")) {
                    editStr = editStr.replace("\n", "")
                }

                // Example: pasting 20 chars keeps the first 15 (or 14 when char 15 is the high
                // half of a surrogate pair), writes them back and toasts; the re-entrant call sees
                // 15 chars and leaves the counter at 15/15.
                if (editStr.length > 15) {
                    editStr = editStr.subStringSmart(15)
                    mBinding.nickNameEdit.setText(editStr)
                    ToastUtils.showToast(R.string.dq)
                }
                mBinding.nickNameEdit.setSelection(editStr.length)
                mBinding.nickNameEditNum.text = "${editStr.length}/15"
            }

        })
    }

    /**
     * Makes a new crop target and crops the album image into it; nothing launches when
     * ImageService or the file is unavailable.
     */
    override fun handleFromAlbum(path: String) {
        clipImageFile = ServiceLocator.get(ImageService::class.java)?.createClipImageFile(this)
        clipImageFile?.let { file ->
            clipImageObserver
                .launch(path, file.absolutePath ?: "", false, Pair(0, 1.0))
        }
    }

    /**
     * Returns early unless the camera temp file exists; otherwise it is cropped into a new target
     * like an album image.
     */
    override fun handleTakePhoto() {
        val takePhotoTempFile = takePhotoTempFile
        if (takePhotoTempFile == null || !takePhotoTempFile.exists()) {
            return
        }
        clipImageFile = ServiceLocator.get(ImageService::class.java)?.createClipImageFile(this)
        clipImageFile?.let { file ->
            clipImageObserver.launch(takePhotoTempFile.absolutePath ?: "", file.absolutePath ?: "", false,
                Pair(0, 1.0))
        }
    }

    /**
     * Back goes through the same unsaved-change check as the toolbar back button.
     */
    override fun onBackPressed() {
        handleBack()
    }

    fun handleBack() {
        // Pending map entries or an existing crop file count as unsaved changes. The dialog's
        // confirm runs the same save path as the complete button, and cancel finishes without
        // saving.
        if (!mViewModel?.pendingUserExtra.isNullOrEmpty() || clipImageFile?.exists() == true) {
            // 保存修改提醒
            val content = ResourceUtils.getString(R.string.e8)
            val cancelText = ResourceUtils.getString(R.string.bz)
            val confirmText = ResourceUtils.getString(R.string.c0)

            CommonDialog.newInstance(null, null, content, Gravity.CENTER, confirmText, {
                showProgress()
                uploadAvatar()
            }, true, cancelText, {
                finish()
            }, false, null, null, null, null, false, null, false, null, false, null, true)
                .show(supportFragmentManager)
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarColor(this,
            ResourceUtils.getColor(R.color.ga), 255, true)
        mBinding = ContactinfoEditActivityBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // mUid and fromWhere are read before the observer below first touches mViewModel, which is
        // when the factory captures fromWhere.
        mUid = intent.getLongExtra("INFO_UID", 0)
        fromWhere = intent.getStringExtra("INFO_FROM")
        // Each profile emission re-runs every init* method, refreshing all fields from the new
        // ContactInfoData.
        mViewModel?.userExtraInfoLiveData?.observeData(this) {

            initNickName(it)

            initBirth(it)

            initEnrollment(it)

            initSex(it)


            initSchool(it?.school)

            initSignature(it)

            initAcademy(it)

            initAvatar(it)

        }
        initToolbar()
        // Save, crop and school observers are attached before getUserExtraInfo starts loading.
        initObserver()
        mViewModel?.let { viewModel ->
            viewModel.userId = mUid
            val uid = mUid
            viewModel.getUserExtraInfo(uid)
        }
    }


    /**
     * With an existing crop file the avatar is uploaded first and the avatarUrl observer then
     * calls updateUserExtra; without a file updateUserExtra runs directly. Either way the
     * updateResult observer ends the save and hides progress.
     */
    private fun uploadAvatar() {
        clipImageFile?.let { file ->
            if (file.exists()) {
                mViewModel?.let {
                    it.uploadAvatar(file.absolutePath)
                }
            } else {
                mViewModel?.updateUserExtra()
            }
        } ?: mViewModel?.updateUserExtra()
    }

    /**
     * Colors and bolds the single character at index 4 of the R.string.m_ text; setSpan needs that
     * string to be at least 5 chars long.
     */
    private fun showUploadAvatarTips() {
        mBinding.ivUploadAvatarTips.visibility = View.VISIBLE
        val spanableString = SpannableStringBuilder()
        spanableString.append(ResourceUtils.getString(R.string.m_))
        spanableString.setSpan(ForegroundColorSpan(ResourceUtils.getColor(
            R.color.a0)),
            4,
            5,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanableString.setSpan(StyleSpan(Typeface.BOLD),
            4,
            5,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mBinding.ivUploadAvatarTips.text = spanableString
    }
}

// 按最大长度截取，不拆开首尾的代理对字符
private fun String.subStringSmart(maxLength: Int): String {
    // Empty text or a negative limit returns the string unchanged.
    if (TextUtils.isEmpty(this) || maxLength < 0) {
        return this
    }
    // end is clamped to the string length, so a limit above length keeps the whole tail.
    val end = if (maxLength > length) length else maxLength
    // A leading low surrogate, the second half of a pair with no first half, is dropped.
    val start = if (length != 0 && Character.isLowSurrogate(this[0])) 1 else 0
    // If the last kept char is a high surrogate it is dropped too, so no pair is split. Example:
    // 16 chars with a pair at indexes 14-15 and maxLength 15 keep indexes 0-13.
    return substring(start, if (maxLength != 0 && Character.isHighSurrogate(this[end - 1])) end - 1 else end)
}
