/*
 * Binds a phone number to an account carried in nextStepData: on submit it hands those account
 * fields, plus the typed phone and pin code, to BindPhoneViewModel, which makes the request. The
 * back button and the system back both open the same confirm dialog, and only its positive action
 * finishes the screen. Exposure reports fire once in initView; click reports fire on each submit
 * and each pin-code request.
 */
package sg.bigo.fire.phone

import androidx.lifecycle.ViewModelProvider

import app.util7.ResourceUtils

import sg.bigo.fire.R
import sg.bigo.fire.report.login.LoginSessionReport
import sg.bigo.fire.report.login.LoginStatReport
import sg.bigo.fire.ui.dialog.CommonDialog

import widget.inputText

/**
 * 绑定手机号界面
 */
class BindPhoneActivity : BasePhoneActivity<BindPhoneViewModel>() {

    /**
     * Created on the first read of viewModel and scoped to this activity by ViewModelProvider, so
     * the same instance comes back after a configuration change.
     */
    private val viewModelLazy = lazy { ViewModelProvider(this).get(BindPhoneViewModel::class.java) }

    override val viewModel: BindPhoneViewModel? by viewModelLazy

    override fun initView() {
        super.initView()
        binding.titleText.text = ResourceUtils.getString(R.string.kp)
        binding.submitButton.setOnClickListener {
            // With no nextStepData the call still runs, with uid 0 and -1 for both types; the
            // phone text is parsed to a Long here and gets its prefix in the view model.
            viewModel?.bindPhone(
                nextStepData?.uid ?: 0L,
                nextStepData?.account ?: "",
                nextStepData?.tempCookie ?: byteArrayOf(),
                binding.phoneEdit.inputText().toLong(),
                binding.pinCodeEdit.inputText().toInt(),
                nextStepData?.accountType ?: -1,
                nextStepData?.reportRegisterType ?: -1
            )
            LoginStatReport.CLICK_LOGIN.StatEvent(
                nextStepData?.reportRegisterType
            ).report()
        }
        binding.backButton.setOnClickListener {
            showExitConfirmDialog()
        }
        LoginStatReport.PAGE_EXPOSE_PIN_CODE.StatEvent(
            nextStepData?.reportRegisterType
        ).report()

        LoginSessionReport.PAGE_EXPOSE_BIND_PHONE.ResultEvent().report()
    }

    override val businessType: Byte = 5

    override fun reportClickGetPinCodeClickEvent() {
        LoginStatReport.CLICK_GET_PIN_CODE.StatEvent(
            nextStepData?.reportRegisterType
        ).report()
    }

    override fun onBackPressed() {
        showExitConfirmDialog()
    }

    /**
     * Shown through the fragment manager; only the positive button calls finish.
     */
    private fun showExitConfirmDialog() {
        val failDialog = CommonDialog.Builder()
        failDialog.apply {
            setTitle(ResourceUtils.getString(R.string.ks))
            setNegativeText(ResourceUtils.getString(R.string.kq))
            setPositiveText(ResourceUtils.getString(R.string.kr))
            setOnPositive {
                finish()
            }
        }
        failDialog.build().show(supportFragmentManager)
    }

}
