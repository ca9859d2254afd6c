/*
 * Pin-code login screen: it wires the shared phone layout to PhoneLoginViewModel.loginWithPinCode
 * and hides the keyboard after each submit. It reports page exposure with a fixed register type of
 * 1 and sets the login type to 1.
 */
package sg.bigo.fire.phone

import androidx.lifecycle.ViewModelProvider

import sg.bigo.fire.report.login.LoginSessionReport
import sg.bigo.fire.report.login.LoginStatReport

import widget.inputText

/**
 * 验证码登录页面
 */
class PhoneLoginActivity : BasePhoneActivity<PhoneLoginViewModel>() {

    private val viewModelLazy = lazy { ViewModelProvider(this).get(PhoneLoginViewModel::class.java) }

    override val viewModel: PhoneLoginViewModel? by viewModelLazy

    override val businessType: Byte = 2

    override fun initView() {
        super.initView()
        binding.backButton.setOnClickListener {
            // Unlike the bind screen, back leaves at once with no confirm dialog.
            finish()
        }
        binding.submitButton.setOnClickListener {
            // Raw text goes in; the view model adds the prefix and does the parsing.
            viewModel?.loginWithPinCode(binding.phoneEdit.inputText(), binding.pinCodeEdit.inputText())
            hideKeyboard(binding.submitButton)
            LoginStatReport.CLICK_LOGIN.StatEvent(
                nextStepData?.reportRegisterType
            ).report()
        }
        LoginStatReport.PAGE_EXPOSE_PIN_CODE.StatEvent(
            1
        ).report()
        LoginSessionReport.updateLoginType(1)
        LoginSessionReport.PAGE_EXPOSE_PINCODE_LOGIN.ResultEvent().report()
    }

    override fun reportClickGetPinCodeClickEvent() {
        LoginStatReport.CLICK_GET_PIN_CODE.StatEvent(
            nextStepData?.reportRegisterType
        ).report()
    }
}
