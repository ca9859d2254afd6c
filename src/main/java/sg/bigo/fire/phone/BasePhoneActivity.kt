/*
 * Runs a phone-number and pin-code entry screen that is shared by subclasses, which supply the
 * view model, the business type and the click report. onCreate inflates the binding and reads the
 * "nextStep" extra, then calls initView and then initObserver. initView wires the text fields and
 * buttons so that typing refreshes the button states and a click asks the view model for a pin
 * code. initObserver turns the view model's LiveData into UI changes: the countdown label, the
 * progress indicator, navigation to the next screen, and opening or dismissing the Geetest
 * challenge. Each Geetest outcome is reported with its own result code.
 */
package sg.bigo.fire.phone

import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import app.ui.binding2.LoginPhonePinBinding
import app.login.flow.LoginRouter
import app.login2.LoginPref
import app.resources.ToastUtil
import app.util7.NetworkUtils
import app.util7.ResourceUtils
import app.phone.PhoneValidator
import widget.EditTextUtils
import widget.SimpleTextWatcher
import sg.bigo.fire.R
import sg.bigo.fire.callback.NextStepData
import sg.bigo.fire.component.WhiteStatusBarActivity
import sg.bigo.fire.report.login.LoginSessionReport

abstract class BasePhoneActivity<VM: BasePhoneViewModel> : WhiteStatusBarActivity() {

    lateinit var binding: LoginPhonePinBinding

    var nextStepData: NextStepData? = null

    /**
     * Nullable, and every use goes through a safe call, so a null view model leaves the request
     * button without effect and registers no observers.
     */
    abstract val viewModel: VM?

    abstract val businessType: Byte

    abstract fun reportClickGetPinCodeClickEvent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both initView and initObserver read the lateinit binding, so it must be assigned before
        // they run.
        binding = LoginPhonePinBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Stays null when the intent carries no "nextStep" extra.
        nextStepData = intent.getParcelableExtra("nextStep")
        initView()
        initObserver()
    }

    @CallSuper
    open fun initView() {
        showKeyboard(binding.phoneEdit)
        binding.phoneEdit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // Every edit to the phone field re-checks the login button, the clear button and
                // the pin-code button together.
                updateLoginButtonState()
                updateClearButtonState()
                updateGetPinCodeButtonState()
            }
        })
        binding.phoneClear.setOnClickListener {
            EditTextUtils.clearText(binding.phoneEdit)
        }
        binding.pinCodeEdit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                updateLoginButtonState()
            }
        })
        binding.getPinCode.setOnClickListener {
            // When the network check fails it shows a toast and returns, so neither the request
            // nor the click report happens.
            if (!NetworkUtils.checkNetworkAndToast(ResourceUtils.getString(R.string.cv))) return@setOnClickListener
            viewModel?.getPinCode(phone = EditTextUtils.getText(binding.phoneEdit), type = businessType)
            reportClickGetPinCodeClickEvent()
        }
    }

    @CallSuper
    open fun initObserver() {
        viewModel?.countDown?.observeSafely(this) {
            // A null countdown counts as 0. While time remains, the button shows the formatted
            // remaining time and stays disabled. At 0 the label is restored, but the button is
            // re-enabled only if the phone number passes validation.
            if ((it ?: 0) > 0) {
                binding.getPinCode.text = ResourceUtils.getFormattedString(R.string.m4, it)
                binding.getPinCode.isEnabled = false
            } else {
                binding.getPinCode.text = ResourceUtils.getString(R.string.kw)
                updateGetPinCodeButtonState()
            }
        }
        viewModel?.loading?.observeSafely(this) {
            if (it == true) showProgress() else hideProgress()
        }
        viewModel?.resultLiveData?.observeSafely(this) { data ->
            data ?: return@observeSafely
            // Sends the user to a screen chosen by nextStep. Any value other than 21, 22 or 0 only
            // shows an error toast.
            when (data.nextStep) {
                21 -> LoginRouter.startBindPhoneActivity(this, data)
                22 -> {
                    LoginRouter.startProfileActivity(this, data)
                    hideKeyboard(binding.pinCodeEdit)
                }
                0 -> {
                    // Only a finished login (nextStep 0) records the account type as the last
                    // successful login type.
                    LoginPref.getInstance().lastSuccessLoginType = data.accountType
                    LoginRouter.startMainActivity(this)
                }
                else -> ToastUtil.showToastResWithDuration(R.string.l3)
            }
        }
        viewModel?.infoCompleteState?.observeSafely(this) {
            hideKeyboard(binding.getPinCode)
            // On a challenge result, the request is retried with the phone number the view model
            // stored when it asked for the challenge, now with gtRes attached.
            startGeetest("bind_phone") { gtRes ->
                viewModel?.getPinCode(viewModel?.phoneNumber, businessType, gtRes)
            }
        }
        viewModel?.navigationState?.observeSafely(this) {
            // The view model signals this after any response that does not ask for a challenge, so
            // the dialog closes and focus moves to the pin field.
            dismissGeetest()
            showKeyboard(binding.pinCodeEdit)
        }
    }

    private fun updateLoginButtonState() {
        // For example, an 11-character phone and a 5-character pin keep login disabled until the
        // sixth pin character is typed.
        binding.login.isEnabled = binding.phoneEdit.length() == 11
                && binding.pinCodeEdit.length() == 6
    }

    private fun updateClearButtonState() {
        binding.phoneClear.visibility = if (EditTextUtils.getText(binding.phoneEdit).isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun updateGetPinCodeButtonState() {
        // The running countdown is read so that typing in the phone field cannot re-enable the
        // button before the timer ends.
        val currentCountDown = viewModel?.countDown?.value ?: 0
        binding.getPinCode.isEnabled = PhoneValidator.isValidPhone(EditTextUtils.getText(binding.phoneEdit)) && currentCountDown <= 0
    }

    override fun onGTSuccess() {
        super.onGTSuccess()
        // The reported result codes are 1 for success, -1 for failure or error (an error also
        // passes its message) and -2 when the dialog is closed.
        LoginSessionReport.ACTION_GEETEST_RESULT.ResultEvent(1).report()
    }

    override fun onGTFail() {
        super.onGTFail()
        LoginSessionReport.ACTION_GEETEST_RESULT.ResultEvent(-1).report()
    }

    override fun onGTError(errorDesc: String) {
        super.onGTError(errorDesc)
        LoginSessionReport.ACTION_GEETEST_RESULT.ResultEvent(-1, errorMsg = errorDesc).report()
    }

    override fun onGTClose() {
        super.onGTClose()
        LoginSessionReport.ACTION_GEETEST_RESULT.ResultEvent(-2).report()
    }
}
