/*
 * Launch screen that decides where the user goes next. onResume first closes a duplicate launcher
 * instance, then shows the privacy dialog until consent is stored in AppPref. After consent,
 * updateAppStatus reconciles runningStatus with the bound service and AppIpcClient's flag, routes
 * to "/fire/login" or "/fire/main", and finishes. Agreeing in the dialog also stores consent,
 * starts the SDKs that depend on it, requests the OAID and reports a stat in the background.
 */
package sg.bigo.fire

import ipc.AppIpcClient
import adstat.AdStatReporter
import android.content.Intent
import android.os.Bundle
import push.PushSdkBridge
import deviceid.Callback as OaidListener
import app.log.LogFacade
import app.prefs.AppPref
import app.router.SRouter
import app.device.SdkInitializer
import app.solrilin.SolriLinManager
import services.ServiceLocator
import app.settings2.FireConfigInitHelper
import sg.bigo.core.task.AppExecutors
import sg.bigo.core.task.TaskType
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.ipc.YYGlobals
import sg.bigo.fire.privacy.PrivacyPolicyDialog
import sg.bigo.fire.statistics.device.OAIDUtil
import sg.bigo.fire.utils.deviceid.DeviceIdHelper
import app.stats.ViewPageTracker
import titan.TitanSdk
import trace.ImInitializer

/**
 * 闪屏页
 */
class SplashActivity : BaseActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ab)
    }

    public override fun onResume() {
        super.onResume()
        // Each early return skips routing; when the dialog is shown, routing happens instead from
        // its agree callback.
        if (checkFirstPage()) {
            return
        }
        if (checkPrivacyDialog()) {
            return
        }
        updateAppStatus()
        ViewPageTracker.obtainInstance()
            .onNewPage("T1_Splash")
    }

    /**
     * 首次展示隐私权政策弹窗
     * @return 是否展示了隐私权政策弹窗
     */
    private fun checkPrivacyDialog(): Boolean {
        if (AppPref.sharedInstance.isPrivacyAgreed) {
            ImInitializer.onPrivacyShown()
            return false
        }

        // Reuses a dialog already attached under "HelloDialog", for example after the activity is
        // recreated; the listeners are set on it either way, because they capture this activity
        // instance.
        val existingDialog = supportFragmentManager.findFragmentByTag("HelloDialog") as? PrivacyPolicyDialog
        val privacyPolicyDialog = existingDialog ?: PrivacyPolicyDialog()
        privacyPolicyDialog.setOnAgreeClickListener {
            AppPref.sharedInstance.let {
                ImInitializer.onAgreeClick()
                // Consent is stored before updateAppStatus, which navigates and finishes this
                // screen.
                it.isPrivacyAgreed = true
                updateAppStatus()
            }
            // reportToutiaoStat runs only once the OAID request calls back; the oaid value itself
            // is not used.
            OAIDUtil.requestOaid(application.applicationContext, object : OaidListener {
                override fun onResult(oaid: String) {
                    reportToutiaoStat()
                }
            })
            initSDK()
            FireConfigInitHelper.updateSettingsImmediately()

            DeviceIdHelper.refreshDfInfo(privacyPolicyDialog.activity)
        }
        privacyPolicyDialog.setOnDisagreeClickListener {
            // Consent is not stored, so the dialog appears again on the next launch.
            finish()
            ImInitializer.onDisagree()
            LogFacade.info(TAG, "checkPrivacyDialog true")
        }
        // Shown only when no dialog was found, so there is never a second copy under the same tag.
        if (existingDialog == null) {
            privacyPolicyDialog.show(supportFragmentManager, "HelloDialog")
            ImInitializer.onDialogShown()
        }
        // True whether the dialog is new or reused, so onResume stops before routing.
        return true
    }

    /**
     * 同意隐私政策后需要进行的操作
     */
    private fun setTitanSDKAfterPrivacy() {
        TitanSdk.getInstance().startPhoneStateMonitor()
        if (YYGlobals.getBoundYYService() != null) {
            YYGlobals.getBoundYYService().onPrivacyAgreed()
        }
    }

    private fun initSDK() {
        SdkInitializer().initialize()
        setTitanSDKAfterPrivacy()
        ServiceLocator.get(PushSdkBridge::class.java)?.onPrivacyAgreed(MainApplication().isTest())
        SolriLinManager.getInstance().initSdk()
    }

    private fun updateAppStatus() {
        val currentStatus = AppPref.sharedInstance.runningStatus
        val isCookieValid = AppIpcClient.isConfigFlagSet
        ImInitializer.onStatusBegin()
        ImInitializer.onStatusEnd()
        LogFacade.debug(TAG, "currentStatus = $currentStatus | uid = ${AppPref.sharedInstance.uid}")
        when (currentStatus) {
            0 -> {
                // States 0 and 1 are promoted to 2 when the service is bound and the flag is set;
                // 2 is demoted to 1 when the service is bound but the flag is unset; with no bound
                // service the status is left as it is. For example, status 1 with the service
                // bound and the flag set becomes 2 and goes to main, while status 0 with no
                // service stays 0 and goes to login.
                if (YYGlobals.isYYServiceBound() && isCookieValid) {
                    AppPref.sharedInstance.runningStatus = 2
                }
            }
            1 -> {
                if (YYGlobals.isYYServiceBound() && isCookieValid) {
                    AppPref.sharedInstance.runningStatus = 2
                }
            }
            2 -> {
                if (YYGlobals.isYYServiceBound() && !isCookieValid) {
                    AppPref.sharedInstance.runningStatus = 1
                }
            }
            else -> {

            }
        }
        if (AppPref.sharedInstance.runningStatus != 2) {
            SRouter.getInstance().build("/fire/login").navigate(this)
        } else {
            SRouter.getInstance().build("/fire/main").navigate(this)
        }
        // Finishing after navigating keeps the splash out of the back stack.
        finish()
    }

    private fun checkFirstPage(): Boolean {
        // When the app already has a task and the launcher starts this activity again, this extra
        // copy closes so the existing task is shown; equals on a nullable String gives false for
        // null.
        if (!isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            val action: String? = intent?.action
            if (action.equals(Intent.ACTION_MAIN)) {
                finish()
                ImInitializer.onFirstPageTrue()
                LogFacade.info(TAG, "checkFirstPage true")
                ImInitializer.onFirstPageReturn()
                return true
            }
        }
        ImInitializer.onFirstPageFalse()
        LogFacade.info(TAG, "checkFirstPage false")
        ImInitializer.onFirstPageEnd()
        return false
    }

    private fun reportToutiaoStat() {
        // Runs on a background executor so the report does not block the main thread.
        AppExecutors.get().execute(TaskType.BACKGROUND) {
            AdStatReporter.getInstance().let {
                ImInitializer.onReportToutiao()
                it.reportStat(0,
                    93,
                    null,
                    null,
                    0L)
            }
        }
    }

    companion object {
        private const val TAG = "SplashActivity-Biz"

        init {
            // Runs once, when the class is first loaded.
            ImInitializer.onSplashClassInit()
        }
    }
}
