/*
 * Tracks whether the app is in the foreground by keeping a shared count of started activities.
 * onStart increments the count and onStop decrements it. When the count moves between zero and
 * nonzero, the new state is sent to AppIpcClient, StatisticsProxy and ViewPageTracker. While the
 * app is in the foreground, a task checks every five minutes, through ActivityManager, that the
 * process is still foreground or visible. onYYCreate runs only once the IPC service is bound: it
 * is posted right away if the service is already bound, or called from the listener callback
 * otherwise. The dialog, keyboard, geetest and alert helpers do nothing once the activity is
 * finishing or finished.
 */
package sg.bigo.fire.component

import app.activity.TargetActivityHolder
import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import app.solrilin.SolriLinManager
import app.dialog.LoadingDialog
import app.geetest.GeetestListener
import app.log.LogFacade
import app.prefs.AppPref
import rx.Subscription
import app.stats.StatisticsProxy
import app.stats.ViewPageTracker
import app.util7.AppContext
import app.util7.ResourceUtils
import ipc.AppIpcClient
import java.lang.ref.WeakReference
import services.ServiceLocator
import sg.bigo.core.task.AppExecutors
import sg.bigo.core.task.TaskType
import sg.bigo.fire.geetestserviceapi.GeetestManager
import sg.bigo.fire.ipc.YYGlobals
import sg.bigo.fire.ui.dialog.CommonDialog
import sg.bigo.evnerel.ipc.IpcConnectionManager

/**
 * 该activity基类用于判断程序前后台状态。统计类等全局类操作方便。请不要在这里做过多的业务逻辑。
 */
open class BaseActivity: AppCompatActivity(), IpcConnectionManager.YYServiceListener, YYGlobals.IpcApiServiceListener,
    GeetestListener {
    companion object {

        /**
         * Overwrites the subscription that onStart and onStop cancel; the value it replaces is not
         * cancelled here.
         */
        fun setSendForegroundTask(task: Subscription?) {
            sSendForegroundTask = task
        }

        private val TAG = "BaseActivity"

        /**
         * Shared by every BaseActivity instance; it counts activities between onStart and onStop.
         * For example, A starts (1), B starts (2), A stops (1), B stops (0), and 0 means
         * background.
         */
        @JvmField
        var sRunningActivityCount = 0 // setup from activity onStart/onStop method

        /**
         * Set when AppIpcClient.setForeground(true) returns false, so the next onStart retries
         * even if other activities are still started.
         */
        private var sNeedResetForeground = false
        private var sSendForegroundTask: Subscription? = null
        /**
         * 5 * 60 * 1000 = 300000 ms between checks.
         */
        private val CHECK_FOREGROUND_INTERVAL = 5 * 60 * 1000L // 5 min

        private fun onForegroundChanged(isFg: Boolean) {
            refreshForeground()
        }

        /**
         * Looks for a process with this package name whose importance is FOREGROUND or VISIBLE. If
         * one is found, the task reschedules itself and returns. If none is found, it reports
         * background and the chain stops. A null process list or any exception also ends the chain
         * without rescheduling.
         */
        private val sCheckForegroundTask = object : Runnable {
            override fun run() {
                try {
                    val activityManager = AppContext.appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    val procList = activityManager.runningAppProcesses ?: return

                    val pkgName = AppContext.appContext.packageName
                    for (proc in procList) {
                        val procImportance = proc.importance
                        if (procImportance?.equals(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) == true
                            || procImportance?.equals(ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) == true) {
                            if (proc.processName == pkgName) {
                                // this is the Runnable itself, so the check repeats for as long as
                                // the process stays visible.
                                sSendForegroundTask = AppExecutors.getInstance().schedule(TaskType.NETWORK, CHECK_FOREGROUND_INTERVAL, this)
                                return
                            }
                        }
                    }
                    onForegroundChanged(false)
                } catch (e: Exception) {
                }
            }
        }

        internal fun refreshForeground() {


        }
    }

    /**
     * Set by finish() and in onDestroy, so the guards also hold after a destroy that did not go
     * through finish().
     */
    private var isFinished = false

    fun isFinishedOrFinishing(): Boolean = isFinished || isFinishing


    var isRunning: Boolean = false

    private var geetestManager: GeetestManager? = null
    private var progressDialog: LoadingDialog? = null

    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    var mUIHandler: Handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogFacade.info(TAG, "onCreate: $this")

        // When the service is already bound, onYYCreate runs on the next main-loop turn. When it
        // is not, the listener calls it from onYYServiceBound.
        if (YYGlobals.isEvneRelServiceBound()) {
            // Front of the queue: the callback runs right after onCreate returns and ahead of
            // pending messages. It is skipped if the activity was finished in between.
            mUIHandler.postAtFrontOfQueue {
                if (!isFinishedOrFinishing()) {
                    onYYCreate()
                }
            }
        } else {
            IpcConnectionManager.addIpcListener(this)
        }

        // The API service listener is separate and removes itself in onIpcApiServiceBound.
        if (!YYGlobals.isYYServiceBound()) {
            YYGlobals.addIpcApiServiceListener(this)
            YYGlobals.bindYYService()
        }
    }

    override fun onStart() {
        super.onStart()
        LogFacade.info(TAG, "BaseActivity#onStart:$this runningCount:$sRunningActivityCount")

        // Runs for the first started activity, or for a retry after a failed setForeground(true).
        if (sRunningActivityCount <= 0 || sNeedResetForeground) {
            sNeedResetForeground = !AppIpcClient.setForeground(true)
            if (!sNeedResetForeground) {
                onForegroundChanged(true)
            }

            // Cancelling before rescheduling keeps only one check chain pending.
            AppExecutors.cancel(sSendForegroundTask)
            sSendForegroundTask = AppExecutors.getInstance().schedule(TaskType.NETWORK, CHECK_FOREGROUND_INTERVAL, sCheckForegroundTask)
        }
        // Reported only on the 0 to 1 transition, not on a retry.
        if (sRunningActivityCount <= 0) {
            // report foreground
            StatisticsProxy.reportAppForeground(true)
        }

        isRunning = true


        // Incremented last, so the checks above see the count from before this start.
        ++sRunningActivityCount
    }


    override fun onResume() {
        super.onResume()
        LogFacade.info(TAG, "#onResume:$this");
        isRunning = true

        commitStatOnResume()
    }

    private fun commitStatOnResume() {
        // The privacy-gated report is scheduled only when the current page id is not 1. The page
        // start is recorded under the activity's simple class name.
        if (StatisticsProxy.getCurrentPageId() != 1) {
            if (AppPref.instance.isPrivacyAgreed) {
                SolriLinManager.getInstance().scheduleReport(true)
            }
        }

        val clazzName = this::class.java.simpleName
        StatisticsProxy.onPageStart(clazzName)
    }

    override fun onPostResume() {
        super.onPostResume()
        // The count already includes this activity here. A count of 1 reports
        // reportAppForeground(false). A count of 2 reports true only when TargetActivityHolder
        // marks this class as the target. A count of 2 for any other activity, or any count above
        // 2, reports nothing.
        if (2 >= sRunningActivityCount) {
            val targetActivityHolder: TargetActivityHolder? = ServiceLocator.get(TargetActivityHolder::class.java)
            val isReferredActivity = targetActivityHolder?.isTargetActivity(this::class.java) == true
            if (1 == sRunningActivityCount || (2 == sRunningActivityCount && isReferredActivity)) {
                ViewPageTracker.obtainInstance().reportAppForeground(2 == sRunningActivityCount)
                /**
                 *   1. 当前是登录页面，页面已启动：isReferredActivity = true, sRunningActivityCount = 2
                 *   1. 当前是登录以外页面，登录页面未结束: isReferredActivity = false, sRunningActivityCount = 2
                 *   1. 当前是登录以外页面，登录页面已结束: isReferredActivity = false, sRunningActivityCount = 1
                 */
            }
        }
    }

    override fun onPause() {
        super.onPause()
        LogFacade.info(TAG, "#onPause:$this");
        isRunning = false

        commitStatOnPause()
    }

    private fun commitStatOnPause() {
        StatisticsProxy.pauseSession()
    }


    override fun onStop() {
        super.onStop()

        isRunning = false
        // Decremented before the check, so the activity that stops last sees 0. It then cancels
        // the periodic check, reports background and flushes the page track.
        sRunningActivityCount--

        LogFacade.info(TAG, "BaseActivity#onStop$this running count:$sRunningActivityCount");

        if (sRunningActivityCount <= 0) {
            AppExecutors.cancel(sSendForegroundTask)
            AppIpcClient.setForeground(false)
            onForegroundChanged(false)
            // report background
            StatisticsProxy.reportAppForeground(false)
            ViewPageTracker.obtainInstance().reportViewPageTrack()
        }
    }


    override fun onDestroy() {
        // Set before super.onDestroy so any callback during teardown already sees the activity as
        // finished.
        isFinished = true
        super.onDestroy()
        LogFacade.info(TAG, "BaseActivity#onDestroy$this running count:$sRunningActivityCount");

        geetestManager?.destroy()
        geetestManager = null


        // Removes the listener in case the binding callback never arrived.
        IpcConnectionManager.removeIpcListener(this)
    }

    @CallSuper
    open fun onYYCreate() {
        LogFacade.info(TAG, "onYYCreate")
    }

    override fun onYYServiceBound(success: Boolean) {
        // The listener is removed first, so this runs at most once per registration.
        IpcConnectionManager.removeIpcListener(this)

        if (success && !isFinishedOrFinishing()) {
            onYYCreate()
        }
    }

    override fun onIpcApiServiceBound() {
        LogFacade.debug(TAG, "onIpcApiServiceBound")
        YYGlobals.removeIpcApiServiceListener(this)

        // Once the API service is bound, the current count-derived foreground state is pushed
        // again.
        AppIpcClient.setForeground(sRunningActivityCount > 0)
        onForegroundChanged(sRunningActivityCount > 0)
    }

    override fun finish() {
        isFinished = true
        super.finish()
    }


    /** 隐藏软键盘 */
    fun hideKeyboard(fromView: View?) {
        if (fromView == null) return

        val ctx = applicationContext
        val imm = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(fromView.windowToken, 0)
    }

    /** 显示软键盘, if targetView is null , nothing will be done. */
    open fun showKeyboard(targetView: View?) {
        if (targetView == null) return
        // Runs later on the view's queue. The task holds the view weakly, so a view released
        // before then is skipped.
        targetView.post(ShowKeyboardTask(targetView))
    }

    class ShowKeyboardTask(target: View) : Runnable {

        private val targetRef: WeakReference<View> = WeakReference(target)
        override fun run() {
            val target = targetRef.get() ?: return

            //soft keyboard
            target.requestFocus()

            val imm = target.context?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            // Shows the keyboard with SHOW_FORCED; the input method is looked up through the
            // view's application context.
            imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS)

        }
    }

    fun showProgress() {
        if (isFinishedOrFinishing()) {
            return
        }
        progressDialog().show()
    }

    fun showProgress(resId: Int) {
        if (isFinishedOrFinishing()) {
            return
        }
        progressDialog().run {
            setMessage(ResourceUtils.getString(resId))
            show()
        }
    }

    /**
     * 较方便的progressDialog对象获取（记住对其设置参数即可不必担心对象缓存问题）
     */
    private fun progressDialog(): LoadingDialog {
        // Created lazily as non-cancelable and cached. The same instance is reused until
        // hideProgress drops it.
        return progressDialog ?: LoadingDialog(this).apply {
            setCancelable(false)
            progressDialog = this
        }
    }

    fun hideProgress() {
        if (isFinishedOrFinishing()) {
            return
        }
        // Only a showing dialog is dismissed and uncached. One that was created but never shown
        // stays cached.
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    fun startGeetest(tag: String, verifyGtDialogRes: (Map<String, String>) -> Unit) {
        if (isFinishedOrFinishing()) {
            return
        }
        // Any previous manager is dismissed and destroyed first, so at most one is held. This
        // activity is passed in as its GeetestListener.
        dismissGeetest()
        geetestManager =
            GeetestManager(this, verifyGtDialogRes, this, tag)
                .apply {
                    start()
                }
    }

    fun dismissGeetest() {
        if (isFinishedOrFinishing()) {
            return
        }
        geetestManager?.dismiss()
        geetestManager?.destroy()
        geetestManager = null
    }

    fun showAlert(builder: CommonDialog.Builder) {
        if (isFinishedOrFinishing()) {
            return
        }
        // Builds the dialog and shows it through supportFragmentManager.
        builder.build().show(supportFragmentManager)
    }



}
