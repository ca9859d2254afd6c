/*
 * Shows QQ and WeChat login buttons and starts a login through LoginThirdPartyViewModel only once
 * the privacy policy has been agreed; otherwise it opens PrivacyPolicyDialog. The view model's
 * live data then drive the flow: error codes become toasts, an info-complete signal runs a Geetest
 * check on LoginActivity and retries the stored login params with its result, and the final result
 * routes to the main, bind-phone or profile screen. The chosen account type survives recreation by
 * being written in onSaveInstanceState and handed back to the view model in onViewCreated.
 */
package sg.bigo.fire.thirdparty

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import app.log.LogFacade
import app.login.flow.LoginRouter
import app.login2.LoginPref
import app.prefs.AppPref
import app.resources.ToastUtil
import app.stats.ViewPageTracker
import app.ui.binding2.ThirdPartyLoginBinding
import thirdparty.ThirdPartyLoginParams

import kotlin.LazyThreadSafetyMode

import sg.bigo.fire.LoginActivity
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseFragment
import sg.bigo.fire.constant.AccountType
import sg.bigo.fire.privacy.PrivacyPolicyDialog
import sg.bigo.fire.report.login.LoginSessionReport
import sg.bigo.fire.report.login.LoginStatReport

class LoginThirdPartyFragment : BaseFragment() {

    companion object {

        private const val TAG: String = "LoginThirdPartyFragment"

        private const val KEY_ACCOUNT_TYPE: String = "account_type"
    }

    private lateinit var binding : ThirdPartyLoginBinding

    /**
     * Built on first access without locking, so it must only be read on the main thread; scoped to
     * this fragment through ViewModelProvider.
     */
    private val viewModel: LoginThirdPartyViewModel? by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(LoginThirdPartyViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated here because initView and initObserver, called from onViewCreated, read
        // binding, which is lateinit.
        binding = ThirdPartyLoginBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs only on recreation; getInt returns 0 when onSaveInstanceState stored no account
        // type.
        savedInstanceState?.let {
            val accountType: Int = it.getInt(KEY_ACCOUNT_TYPE)
            LogFacade.info(TAG, "onCreate savedInstanceState accountType: $accountType")
            viewModel?.selectAccountType(accountType)
        }

        initView()
        initObserver()
    }

    override fun onResume() {
        super.onResume()
        ViewPageTracker.obtainInstance().onNewPage("T1_Login")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogFacade.info(TAG, "onActivityResult, requestCode: $requestCode, resultCode: $resultCode, data:$data")
        // Every result is forwarded unfiltered; the view model decides which request codes it
        // handles.
        viewModel?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        val accountType: AccountType? = viewModel?.accountType
        // With no account type chosen nothing is saved, so the restore path selects type 0.
        if (accountType != null) {
            LogFacade.info(TAG, "onSaveInstanceState accountType: ${accountType.type}")
            outState.putInt(KEY_ACCOUNT_TYPE, accountType.type)
        }
    }

    private fun initView() {
        // The badge marks the last successful login type, which the nextStep 0 branch of the
        // result observer records.
        if (LoginPref.getInstance().lastSuccessLoginType == AccountType.QQ.type) {
            binding.qqLoginMemory.visibility = View.VISIBLE
        }
        binding.qqLogin.setOnClickListener {

            // QQ uses code 2 for both the stat event and updateLoginType; WeChat uses 3.
            LoginStatReport.CLICK_THIRD_PARTY_LOGIN.StatEvent(2).report()

            val isPrivacyAgreed : Boolean = AppPref.instance.isPrivacyAgreed
            // Without agreement no login starts, and the user must tap again afterwards because
            // the agree handler only stores the flag.
            if(isPrivacyAgreed) {
                viewModel?.loginWithQq()

                LoginSessionReport.updateLoginType(2)
            }
            else{
                showPrivacyDialog()
            }

        }

        if (LoginPref.getInstance().lastSuccessLoginType == AccountType.WeChat.type) {
            binding.wxLoginMemory.visibility = View.VISIBLE
        }
        binding.wechatLogin.setOnClickListener {

            LoginStatReport.CLICK_THIRD_PARTY_LOGIN.StatEvent(3).report()

            val isPrivacyAgreed : Boolean = AppPref.instance.isPrivacyAgreed
            if(isPrivacyAgreed) {
                viewModel?.loginWithWeChat()

                LoginSessionReport.updateLoginType(3)
            }
            else{
                showPrivacyDialog()
            }

        }
    }

    private fun showPrivacyDialog(){
        val privacyPolicyDialog: PrivacyPolicyDialog = PrivacyPolicyDialog()
        // Agreeing only persists the flag; disagreeing finishes the activity hosting the dialog.
        privacyPolicyDialog.setOnAgreeClickListener {
            AppPref.instance.isPrivacyAgreed = true
        }
        privacyPolicyDialog.setOnDisagreeClickListener {
            privacyPolicyDialog.getActivity()?.finish()
            LogFacade.info(TAG, "showPrivacyDialog true")
        }
        privacyPolicyDialog.show(childFragmentManager, "HelloDialog")
    }

    private fun initObserver() {
        viewModel?.qqErrorCode?.observeSafely(this.viewLifecycleOwner) {
            // Only error code 3002 produces a toast; any other code is ignored here.
            if (it == 3002) {
                ToastUtil.showToastRes(R.string.qq_login_error)
            }
        }
        viewModel?.wechatErrorCode?.observeSafely(this.viewLifecycleOwner) {
            if (it == 3002) {
                ToastUtil.showToastRes(R.string.wechat_login_error)
            }
        }
        viewModel?.infoCompleteState?.observeSafely(this.viewLifecycleOwner) {
            (context as? LoginActivity)?.startGeetest("third_party") {
                val params: ThirdPartyLoginParams? = viewModel?.loginParams
                params?.gtDialogRes = it
                LogFacade.info(TAG, "doThirdPartyLogin again")
                viewModel?.doThirdPartyLogin(params)
            }
        }
        viewModel?.navigationState?.observeSafely(this.viewLifecycleOwner) {
            (context as? LoginActivity)?.dismissGeetest()
        }
        viewModel?.resultLiveData?.observeSafely(this.viewLifecycleOwner) {
            // Null results are skipped.
            it ?: return@observeSafely
            // Step 0 is a finished login, so the account type is stored for the badge before
            // opening the main screen; 21 and 22 pass the result on to phone binding or profile
            // completion; any other step shows a failure toast.
            when (it.nextStep) {
                0 -> {
                    LoginPref.getInstance().lastSuccessLoginType = it.accountType
                    LoginRouter.startMainFragment(this)
                }
                21 -> {
                    LoginRouter.startBindPhoneFragment(this, it)
                }
                22 -> {
                    LoginRouter.startProfileFragment(this, it)
                }
                else-> {
                    ToastUtil.showToastRes(R.string.login_failed)
                }
            }

        }
    }
}
