/*
 * Shows a full-screen, bottom-anchored dialog that collects a user's school, college and grade.
 * With NEW_GRADE it shows only the grade row; with NEW_VERSION it shows all three rows. Callers
 * must go through show(manager, type, onDismiss) so that showType is set before onViewCreated
 * reads it in initView and passes it to initUserInfo. School and college picking leave the dialog
 * through "fire" deep links, while grade picking uses an in-place wheel picker. The view model
 * sends its state back through LiveData observers, which fill the rows, schoolId and
 * userSchoolInfo; any submit result dismisses the dialog, which then runs onDismiss.
 */
package sg.bigo.fire.contactinfo.dialog

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import app.binding6.SchoolSelectBinding
import app.deeplink.DeepLinkHelper
import app.log.LogFacade
import app.datepicker.WheelPickerDialog
import app.resources.ResourceHelper
import app.resources.ToastUtil
import app.school.SchoolGrade
import sg.bigo.fire.R
import sg.bigo.fire.component.SafeDialogFragment
import sg.bigo.fire.contactinfoapi.UserSchoolInfo
import sg.bigo.fire.ui.dialog.CommonDialog
import app.util7.AppContext
import app.util7.ResourceUtils

class UpdateSchoolInfoDialog : SafeDialogFragment() {

    /**
     * Created on first access and scoped to this fragment; the null factory argument leaves
     * creation to the default factory.
     */
    private val viewModel: UpdateSchoolInfoViewModel? by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this, null)[UpdateSchoolInfoViewModel::class.java]
    }

    companion object {
        /**
         * Values accepted for showType; any other value matches neither branch in initView, so the
         * rows keep their layout defaults.
         */
        const val NEW_GRADE = 1
        const val NEW_VERSION = 2

        const val TAG = "UpdateGradeDialog"
    }

    private lateinit var binding: SchoolSelectBinding
    var onDismiss: (() -> Unit)? = null
    /**
     * Zero or less means no school has been selected yet; it is filled only from
     * schoolSelectionData and gates the college row.
     */
    private var schoolId: Long = 0
    /**
     * Stays null until the view model emits, and the school row treats null as having no school
     * record.
     */
    private var userSchoolInfo: UserSchoolInfo? = null
    private var showType = NEW_VERSION
    var onCancelListener: DialogInterface.OnCancelListener? = null

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(ResourceUtils.getColor(R.color.ba)))
            setGravity(Gravity.BOTTOM)
        }
        // Back presses and outside taps do not close the dialog, so it closes through the close
        // button or a submit result.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setOnCancelListener(onCancelListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = SchoolSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEvent()
        initObserver()
        // Observers are registered first, then the view model is told which mode it is in;
        // showType must already hold the value passed to show().
        viewModel?.initUserInfo(showType)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }

    private fun initView() {
        when (showType) {
            NEW_GRADE -> {
                binding.topImage.setImageResource(R.drawable.qw)
                binding.tipsText.text = ResourceHelper.getStringRes(R.string.fh)
                binding.tvSubmit.text = ResourceHelper.getStringRes(R.string.fj)
                // 这时候只显示填入年级
                binding.schoolContainer.visibility = View.GONE
                binding.collegeContainer.visibility = View.GONE
                binding.gradeContainer.visibility = View.VISIBLE
            }

            NEW_VERSION -> {
                binding.topImage.setImageResource(R.drawable.qx)
                binding.tipsText.text = ResourceHelper.getStringRes(R.string.fi)
                binding.tvSubmit.text = ResourceHelper.getStringRes(R.string.fk)
                binding.schoolContainer.visibility = View.VISIBLE
                binding.collegeContainer.visibility = View.VISIBLE
                binding.gradeContainer.visibility = View.VISIBLE
            }
        }
    }

    private fun initEvent() {
        binding.itbSchool.setOnClickListener {
            if (userSchoolInfo == null) {
                // 无学校信息
                gotoSelectSchool()
                return@setOnClickListener
            }

            // Status 1, or status 9 with a positive schoolId, counts as verified and only shows a
            // toast. Status 2 opens verification with isSubmit "1", and any other status goes to
            // school search. For example, status 9 with schoolId 0 goes to search.
            if (userSchoolInfo!!.authStatus == 1.toShort() ||
                (userSchoolInfo!!.authStatus == 9.toShort() && userSchoolInfo!!.schoolId > 0)
            ) {
                ToastUtil.showIconToastWithDuration("该学校已认证，请到个人资料页更改！")
            } else {
                if (userSchoolInfo!!.authStatus == 2.toShort()) {
                    jumpToVerify(userSchoolInfo, "1")
                } else {
                    gotoSelectSchool()
                }
            }
        }

        binding.itbCollege.setOnClickListener {
            // The college search needs a school id, so nothing opens until schoolSelectionData has
            // supplied a positive one.
            if (schoolId <= 0) {
                ToastUtil.showIconToastWithDuration("请先选择学校名称！")
            } else {
                gotoSelectCollege()
            }
        }

        binding.itbGrade.setOnClickListener {
            gotoSelectGrade()
        }

        binding.btnSubmit.setOnClickListener {
            // Submits with false, unlike onClose, which passes true.
            viewModel?.submitNewInfo(false)
        }

        binding.closeButton.setOnClickListener {
            onClose()
            dismiss()
        }
    }

    private fun initObserver() {
        viewModel?.schoolSelectionData?.observeSafely(this@UpdateSchoolInfoDialog) {
            schoolId = it.first
            binding.itbSchool.text = it.second
        }
        viewModel?.collegeNameData?.observeSafely(this@UpdateSchoolInfoDialog) {
            binding.itbCollege.text = it
        }
        viewModel?.schoolNameData?.observeSafely(this@UpdateSchoolInfoDialog) {
            binding.itbGrade.text = it
        }
        viewModel?.submitEnabledData?.observeSafely(this@UpdateSchoolInfoDialog) {
            binding.btnSubmit.isEnabled = it
        }
        viewModel?.userSchoolInfoData?.observeSafely(this@UpdateSchoolInfoDialog) {
            userSchoolInfo = it
        }
        // Dismisses on every emission, whatever the result value holds.
        viewModel?.submitResultData?.observeSafely(this@UpdateSchoolInfoDialog) {
            dismiss()
        }
    }

    /**
     * When reauthSwitch is 1, builds a two-button dialog showing the school name and the maximum
     * auth count, whose positive button opens verification. Otherwise it builds a one-button
     * notice with the count.
     */
    private fun showChangeSchoolConfirmDialog(userSchoolInfo: UserSchoolInfo?) {
        val builder = CommonDialog.Builder()
        if (userSchoolInfo?.reauthSwitch == 1.toShort()) {
            builder.setTitle(ResourceUtils.getString(R.string.ei))
            builder.setSubTitle(userSchoolInfo.schoolName)
            builder.setMessage(
                ResourceUtils.getFormattedString(
                    R.string.el,
                    userSchoolInfo.maxAuthCnt
                )
            )
            builder.setNegativeText(ResourceUtils.getString(R.string.c_))
            builder.setPositiveText(ResourceUtils.getString(R.string.ej))
            builder.setOnPositive {
                jumpToVerify(userSchoolInfo)
            }
        } else {
            builder.setTitle(ResourceUtils.getString(R.string.em))
            builder.setMessage(
                ResourceUtils.getFormattedString(R.string.en, userSchoolInfo?.maxAuthCnt)
            )
            builder.setPositiveText(ResourceUtils.getString(R.string.ek))
        }
        builder.build().show(activity?.supportFragmentManager)
    }

    /**
     * The schoolId parameter depends on the school row text. If it equals schoolName, schoolId is
     * sent; if it equals auditingSchoolName, auditingSchoolId is sent; otherwise "0" is sent. A
     * matching name with a null id sends an empty string.
     */
    private fun jumpToVerify(userSchoolInfo: UserSchoolInfo?, isSubmit: String = "0") {
        val uriBuilder = Uri.Builder()
            .scheme("fire")
            .authority("schoolAuth")
            .appendQueryParameter("schoolName", binding.itbSchool.text.toString())
            .appendQueryParameter(
                "schoolId",
                if (TextUtils.equals(userSchoolInfo?.schoolName, binding.itbSchool.text)) {
                    userSchoolInfo?.schoolId?.toString() ?: ""
                } else if (TextUtils.equals(
                        userSchoolInfo?.auditingSchoolName,
                        binding.itbSchool.text
                    )
                ) {
                    userSchoolInfo?.auditingSchoolId?.toString() ?: ""
                } else {
                    "0"
                }
            )
            .appendQueryParameter("isSubmit", isSubmit)
        // If there is no top activity, the link is silently not dispatched.
        AppContext.getTopActivity()?.run {
            DeepLinkHelper.dispatch(this, uriBuilder.build().toString(), null)
        }
    }

    private fun gotoSelectSchool() {
        val uriBuilder = Uri.Builder()
            .scheme("fire")
            .authority("search")
            .appendQueryParameter("type", "school2college")
        AppContext.getTopActivity()?.run {
            DeepLinkHelper.dispatch(this, uriBuilder.build().toString(), null)
        }
    }

    private fun gotoSelectCollege() {
        val uriBuilder = Uri.Builder()
            .scheme("fire")
            .authority("search")
            .appendQueryParameter("type", "college")
            .appendQueryParameter("schoolId", schoolId.toString())
        AppContext.getTopActivity()?.run {
            DeepLinkHelper.dispatch(this, uriBuilder.build().toString(), null)
        }
    }

    private fun gotoSelectGrade() {
        activity?.let { activity ->
            val dialog = WheelPickerDialog(
                activity,
                SchoolGrade.getInstance().getGradeNames(),
                SchoolGrade.getInstance().getGradeNames().first()
            )
            dialog.listener = object : WheelPickerDialog.WheelPickerListener {
                override fun onItemSelected(selectedValue: String) {
                    binding.itbGrade.text = selectedValue
                    // The row shows the grade name, but the view model receives the matching code
                    // from SchoolGrade.
                    viewModel?.onEnrollmentYearChanged(SchoolGrade.getInstance().getGradeCode(selectedValue))
                }
            }
            dialog.show()
        }
    }

    private fun onClose() {
        // In NEW_VERSION mode, closing still submits, with true. In NEW_GRADE mode it submits
        // nothing, and the caller dismisses in both cases.
        if (showType == NEW_VERSION) {
            viewModel?.submitNewInfo(true)
        }
    }

    /**
     * Stores the callback and mode before showing, because onViewCreated reads showType. With a
     * null manager nothing is shown and only a log line is written.
     */
    fun show(manager: FragmentManager?, type: Int, onDismiss: (() -> Unit)?) {
        this.onDismiss = onDismiss
        showType = type
        manager?.run {
            show(
                this,
                TAG,
            )
        } ?: LogFacade.info("UpdateGradeDialog", "fragment manager is null, show dialog failed")
    }

    /**
     * Reports false when the fragment has no dialog yet or has already released it.
     */
    override fun isShowing(): Boolean = dialog?.isShowing ?: false
}
