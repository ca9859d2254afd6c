/*
 * Runs the login screen: a privacy dialog must be agreed before consent-dependent work runs, then
 * one-tap phone login starts and the third-party entrance fragment is shown. A one-tap success
 * becomes ThirdPartyLoginParams for the shared LoginThirdPartyViewModel, which also receives
 * activity results. The activity observes the view model's loading, result, info-complete and
 * navigation LiveData to toggle progress, open the next screen, run a Geetest check and retry, or
 * close that check. The chosen account type survives recreation through the saved-instance bundle.
 */
package sg.bigo.fire

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.login2.LoginPref
import app.activity.TargetActivityHolder
import adstat.AdStatReporter
import app.channel.ChannelUtils
import app.util7.AppContext
import app.log.LogFacade
import app.login.flow.LoginRouter
import app.ui.binding2.LoginLayoutBinding
import app.login4.OneLoginLauncher
import app.login4.OneLoginResult
import app.prefs.AppPref
import app.prefs.DeveloperPref
import app.router.SRouter
import app.stats.ViewPageTracker
import app.resources.ToastUtil
import app.solrilin.SolriLinManager
import androidx.lifecycle.ViewModelProvider
import env.FeatureFlags
import deviceid.Callback as OaidCallback
import fragments.replaceFragment
import services.ServiceLocator
import sg.bigo.core.task.AppExecutors
import sg.bigo.core.task.TaskType
import sg.bigo.fire.component.WhiteStatusBarActivity
import sg.bigo.fire.constant.AccountType
import sg.bigo.fire.ipc.YYGlobals
import sg.bigo.fire.privacy.PrivacyPolicyDialog
import sg.bigo.fire.report.login.LoginSessionReport
import sg.bigo.fire.report.login.LoginStatReport
import sg.bigo.fire.statistics.device.OAIDUtil
import sg.bigo.fire.thirdparty.LoginThirdPartyFragment
import sg.bigo.fire.thirdparty.LoginThirdPartyViewModel
import thirdparty.ThirdPartyLoginParams
import titan.TitanSdk

class LoginActivity : WhiteStatusBarActivity() {

    companion object {
        private const val TAG = "LoginActivity"
        /**
         * Bundle key under which onSaveInstanceState stores the selected account type and onCreate
         * reads it back.
         */
        private const val KEY_ACCOUNT_TYPE = "account_type"
    }

    private lateinit var binding: LoginLayoutBinding

    /**
     * Set when the fragment factory in onCreate runs, so onActivityResult can forward results to
     * that fragment; null before then.
     */
    private var loginThirdPartyFragment: LoginThirdPartyFragment? = null

    /**
     * Created on first use; ViewModelProvider scopes it to this activity, so it outlives
     * configuration changes.
     */
    private val thirdPartyViewModel: LoginThirdPartyViewModel? by lazy {
        ViewModelProvider(this)[LoginThirdPartyViewModel::class.java]
    }

    /**
     * Looked up lazily from ServiceLocator; every use is null-safe, so without a launcher the
     * one-tap steps are skipped.
     */
    private val oneLoginApi: OneLoginLauncher? by lazy {
        ServiceLocator.get(OneLoginLauncher::class.java)
    }

    /**
     * Passed to oneLoginApi.start; it hides the progress shown by the login button and decides
     * what follows the one-tap attempt.
     */
    private val oneLoginResult: OneLoginResult = object : OneLoginResult {
        override fun onCancel() {
            hideProgress()
        }

        override fun onError(type: Int, code: String?) {
            // Only these two codes fall back to the phone-number login page; for any other code
            // this callback does nothing, so progress stays shown.
            if (code == "-20303" || code == "-1") {
                hideProgress()
                SRouter.getInstance().build("/fire/login/phone").navigate(this@LoginActivity)
            }
        }

        override fun onSuccess(requestType: Int, processId: String, token: String, authCode: String) {
            hideProgress()
            // The one-tap authCode, token and processId go into Phone-type params with the fixed
            // value 5; the login outcome comes back through resultLiveData.
            thirdPartyViewModel?.doThirdPartyLogin(ThirdPartyLoginParams.create(AccountType.Phone, 5, authCode, token, processId))
        }
    }

    override fun onResume() {
        super.onResume()
        ViewPageTracker.obtainInstance().onNewPage("T1_Login")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this class with TargetActivityHolder on every creation, recreation included.
        ServiceLocator.get(TargetActivityHolder::class.java)?.setTargetActivity(LoginActivity::class.java)

        // On recreation, restores the account type saved by onSaveInstanceState; if none was
        // saved, getInt returns the default 0.
        if (savedInstanceState != null) {
            val accountType = savedInstanceState.getInt(KEY_ACCOUNT_TYPE)
            LogFacade.info(TAG, "onCreate savedInstanceState accountType: $accountType")
            thirdPartyViewModel?.selectAccountType(accountType)
        }

        binding = LoginLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        replaceFragment(R.id.thirdPartyEntrance) {
            LoginThirdPartyFragment().also { loginThirdPartyFragment = it }
        }

        // initView must follow setContentView because it uses binding views; initObserver then
        // subscribes to the view model.
        initView()
        initObserver()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        thirdPartyViewModel?.let {
            val accountType = it.accountType
            // Nothing is saved when no account type is chosen, so onCreate would read the default
            // 0.
            if (accountType != null) {
                LogFacade.info(TAG, "onSaveInstanceState accountType: ${accountType.type}")
                outState.putInt(KEY_ACCOUNT_TYPE, accountType.type)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogFacade.info(TAG, "onActivityResult, requestCode: $requestCode, resultCode: $resultCode, data:$data")
        // Each result goes first to the view model and then to the fragment, with no filtering on
        // requestCode.
        thirdPartyViewModel?.onActivityResult(requestCode, resultCode, data)

        loginThirdPartyFragment?.onActivityResult(requestCode, resultCode, data)
    }

    private fun initView() {
        val context = AppContext.getAppContext()//上下文
        var currentChannelName = ChannelUtils.getChannel(context)
        LogFacade.info(TAG, "currentChannelName = $currentChannelName")

        FeatureFlags.isDisabled()

        binding.loginFeedBack.setOnClickListener {
            SRouter.getInstance().build("/fire/webview")
                .withString("url", "https://h5-static.example/live/fire/app-36315/index.html#/feedback?from=1")
                .navigate(this)
            LoginStatReport.CLICK_LOGIN_FEEDBACK.StatEvent().report()
        }

        // With consent, the click shows progress, calls stop() on the one-tap launcher and records
        // login type 1; progress is hidden by the oneLoginResult callbacks or the loading
        // observer. Without consent, the privacy dialog opens again.
        binding.login.setOnClickListener {
            LoginStatReport.CLICK_PHONE_LOGIN.StatEvent().report()
            if(AppPref.instance.isPrivacyAgreed){
                showProgress()
                oneLoginApi?.stop()
                LoginSessionReport.updateLoginType(1)
            }else {
                showPrivacyDialog()
            }
        }

        // The last successful login type is written by the result observer when nextStep is 0.
        if (LoginPref.getInstance().lastSuccessLoginType == AccountType.Phone.type) {
            binding.phoneLoginMemory.visibility = View.VISIBLE
        }

        // Consent-dependent setup runs here only when consent is already stored; otherwise the
        // dialog's agree handler runs the same steps.
        if (!AppPref.instance.isPrivacyAgreed) {
            showPrivacyDialog()
        } else {
            reportToutiaoStat()
            setTitanSDKAfterPrivacy()
            oneLoginApi?.start(this, oneLoginResult)
        }

        LoginStatReport.LOGIN_PAGE_EXPOSURE.StatEvent().report()

        // Debug builds only: tapping the root view opens the developer page, with DeveloperPref
        // choosing the Compose variant.
        if (BuildConfig.DEBUG) {
            binding.root.setOnClickListener {
                SRouter.getInstance().build(if(DeveloperPref.isComposeActivitySwitchOn) "/fire/developerCompose" else "/fire/developer")
                    .navigate(this)
            }
        }
    }

    /**
     * Starts Titan's phone-state monitor and tells the bound YY service, if one exists, that
     * privacy was agreed; it is called only on paths where consent is stored.
     */
    private fun setTitanSDKAfterPrivacy() {
        TitanSdk.getInstance().startPhoneStateMonitor()
        if (YYGlobals.getBoundYYService() != null) {
            YYGlobals.getBoundYYService()?.onPrivacyAgreed()
        }
    }

    private fun initObserver() {
        // The loading flag drives the progress indicator; both null and false hide it.
        thirdPartyViewModel?.loading?.observeSafely(this) {
            if (it == true) {
                showProgress()
            } else {
                hideProgress()
            }
        }

        thirdPartyViewModel?.resultLiveData?.observeSafely(this) {
            // nextStep picks the route: 0 saves the account type as the last login and opens the
            // main page, 21 opens phone binding, 22 opens profile setup, and any other value shows
            // the l3 string toast.
            it ?: return@observeSafely
            when (it.nextStep) {
                0 -> {
                    LoginPref.getInstance().lastSuccessLoginType = it.accountType
                    LoginRouter.startMainActivity(this)
                }
                21 -> LoginRouter.startBindPhoneActivity(this, it)
                22 -> LoginRouter.startProfileActivity(this, it)
                else -> ToastUtil.showToastRes(R.string.l3)
            }
        }

        // When the view model reports incomplete info, a Geetest check runs; on its result the
        // stored loginParams get gtDialogRes and are sent again, and a null loginParams is passed
        // on as null.
        thirdPartyViewModel?.infoCompleteState?.observeSafely(this) {
            startGeetest("one_login") { gtDialogRes ->
                val params = thirdPartyViewModel?.loginParams
                params?.gtDialogRes = gtDialogRes
                LogFacade.info(TAG, "doThirdPartyLogin again")
                thirdPartyViewModel?.doThirdPartyLogin(params)
            }
        }

        // Any navigation event closes the Geetest dialog.
        thirdPartyViewModel?.navigationState?.observeSafely(this) {
            dismissGeetest()
        }

    }

    /**
     * Sends the ad stat off the main thread through the BACKGROUND executor.
     */
    fun reportToutiaoStat() {
        AppExecutors.getInstance().execute(TaskType.BACKGROUND, Runnable {
            AdStatReporter.getInstance().reportStat(0, 93, null, null, 0L)
        })
    }

    private fun showPrivacyDialog() {
        val privacyPolicyDialog = PrivacyPolicyDialog()
        // Agreeing stores consent first, then reports the stat once the OAID callback fires, and
        // runs the same setup as initView's consent branch.
        privacyPolicyDialog.setOnAgreeClickListener {
            AppPref.instance.isPrivacyAgreed = true
            OAIDUtil.requestOaid(application.applicationContext, object : OaidCallback {
                override fun onResult(oaid: String) {
                    reportToutiaoStat()
                }

            })

            setTitanSDKAfterPrivacy()
            // A link opened on a fresh install comes here without the splash: its consent starts the risk SDK too.
            SolriLinManager.getInstance().initSdk()
            oneLoginApi?.start(this, oneLoginResult)
        }
        // Disagreeing finishes the dialog's host activity, so login cannot continue without
        // consent.
        privacyPolicyDialog.setOnDisagreeClickListener {
            privacyPolicyDialog.activity?.finish()
            LogFacade.info(TAG, "showPrivacyDialog true")
        }
        privacyPolicyDialog.show(supportFragmentManager, "HelloDialog")
    }

    /**
     * Each Geetest callback reports a result code after the base handling: 1 for success, -1 for
     * failure or error (with its description), -2 for close.
     */
    override fun onGTSuccess() {
        super.onGTSuccess()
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
