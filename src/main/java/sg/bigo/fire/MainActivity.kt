/*
 * Hosts the main page: it inflates the layout, places the router-provided main-page fragment,
 * starts the photo upload service and registers app-wide tracking. AppMonitor is set up during
 * class initialization and then driven through tracking, readiness, back-press and exit hooks.
 * Once the YY service is ready, it checks for updates, uploads version and login reports and opens
 * any cached deep link; onNewIntent opens cached links as well. Back presses pop fragments while
 * the back stack is not empty; otherwise two presses within two seconds send the task to the
 * background.
 */
package sg.bigo.fire

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.solrilin.SolriLinManager
import app.deeplink.DeepLinkHelper
import app.deeplink4.DeepLinkUtils
import app.device2.StatusBarUtils
import app.newuser.NewUserReporter
import app.prefs.AppPref
import app.resources.ToastUtil
import app.router.SRouter
import app.stats.PrivacyState
import ui.content.ContentLayoutBinding
import env.FeatureFlags
import fragments.replaceFragment
import monitor.AppMonitor
import sg.bigo.fire.component.WhiteStatusBarActivity
import sg.bigo.fire.constellationbell.ConstellationBellManager
import sg.bigo.fire.photowall.myphoto.upload.service.MyPhotoUploadService
import sg.bigo.fire.versionupdate.UpdateManager
import version.check.VersionReporter

class MainActivity : WhiteStatusBarActivity() {

    private lateinit var binding: ContentLayoutBinding

    /**
     * Time of the last top-level back press that showed the toast; starting at 0 makes the first
     * press always show it.
     */
    private var mExitTime: Long = 0

    companion object {
        /**
         * Runs during the class's static initialization, once per process, before any instance's
         * onCreate.
         */
        init {
            AppMonitor.setup()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // PrivacyState.agreed is true only when the saved state holds the Int 1 under "source"; a
        // fresh start has no bundle and sets it false.
        val source = savedInstanceState?.get("source")
        PrivacyState.agreed = source is Int && source == 1
        binding = ContentLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        AppMonitor.startTracking()
        AppMonitor.resumeTracking()

        StatusBarUtils.setStatusBar(this, 0, 255, true)

        AppPref.instance.runningStatus = 2
        initView()

        SolriLinManager.getInstance().reportLaunch(this)
        // Stopped again in onDestroy, so the upload service is tied to this activity's lifetime.
        startService(Intent(this, MyPhotoUploadService::class.java))

        FeatureFlags.isDisabled()
        ConstellationBellManager.instance.registerLifecycleCallbacks()
    }

    override fun onYYCreate() {
        super.onYYCreate()
        val updateManager = UpdateManager.getInstance(this)
        AppMonitor.onYYReady()
        updateManager.checkVersion(true)
        VersionReporter.uploadVersion()
        NewUserReporter.reportLogin()
        // A link that arrived before login (or while the app was in the background) was cached by
        // DeepLinkWeihuiActivity; it is opened now that the main page is up.
        DeepLinkUtils.popDeepLink()?.let { DeepLinkHelper.dispatch(this, it.uri, it.extra) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A link cached while the app was in the background (a notification tapped) opens once the
        // main page is brought to the front again.
        DeepLinkUtils.popDeepLink()?.let { DeepLinkHelper.dispatch(this, it.uri, it.extra) }
    }

    private fun initView() {
        replaceFragment(R.id.flContent) {
            // The fragment comes from the router by path; the cast throws if the lookup returns
            // null or something other than a Fragment.
            SRouter.getInstance().findInstance<Any>("/fire/mainPage") as Fragment
        }
    }

    override fun onBackPressed() {
        // With fragments on the back stack, the default handling pops them; exceptions it throws
        // are printed and swallowed.
        if (!isTaskTop) {
            try {
                super.onBackPressed()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        // Example: a press at t=10000 ms shows the toast, and a press at 11500 ms (interval 1500)
        // sends the task back; a press at 12500 ms (interval 2500) only shows the toast again and
        // restarts the window.
        val interval = System.currentTimeMillis() - mExitTime
        AppMonitor.onBackPressedAtTop()
        if (interval > 2000) {
            ToastUtil.showToastResWithDuration(R.string.g1, 0)
            mExitTime = System.currentTimeMillis()
        } else {
            AppMonitor.onExitApp()
            // moveTaskToBack keeps the activity alive instead of finishing it, so a return to the
            // app finds it as it was.
            moveTaskToBack(false)
        }
    }

    /**
     * Fragment 回退栈为空时返回 true
     */
    private val isTaskTop: Boolean
        get() {
            val count = supportFragmentManager.backStackEntryCount
            // AppMonitor is notified on every check, so each back press reports it.
            AppMonitor.onTaskCheck()
            return count == 0
        }

    override fun onDestroy() {
        super.onDestroy()
        stopService(Intent(this, MyPhotoUploadService::class.java))
    }
}
