package push.impl

import android.app.Application
import android.content.Context
import android.os.IBinder
import app.log.LogFacade
import app.prefs.AppPref
import app.push.LogDelegate
import app.push.PushServer
import app.push.PushUidDelegate
import app.stats.StatisticsProxy
import push.PushSdkBridge
import sg.bigo.sdk.push.PushSdk
import sg.bigo.sdk.push.UidWrapper

/**
 * The app's side of the push SDK. attach sets the SDK up in every process; once privacy is agreed
 * the UI process enables the vendor channels and registers them. The service process serves the
 * push binder (PushServer), which the UI process binds together with the message receiving binder.
 */
class PushSdkImpl : PushSdkBridge {
    private var context: Context? = null

    override fun attach(application: Application) {
        context = application
        PushSdk.getInstance().init(application, PushLog, ReportDelegate { type, message -> StatisticsProxy.reportEvent(type, message) }, PushUid)
    }

    override fun onPrivacyAgreed(isUiProcess: Boolean) {
        initPush(isUiProcess)
    }

    override fun initPush(isUiProcess: Boolean) {
        LogFacade.info(TAG, "initPush isUiProcess=$isUiProcess")
        if (!isUiProcess) {
            return
        }
        PushSdk.getInstance()
            .setAppIdAndKey(MI_APP_ID, MI_APP_KEY)
            .setAppId(HUAWEI_APP_ID)
            .setAppKeyAndSecret(OPPO_APP_KEY, OPPO_APP_SECRET)
            .start()
            .release()
    }

    override fun onLogout() {
        PushSdk.getInstance().stop()
    }

    override fun setConnected(connected: Boolean) {
        if (connected) {
            PushSdk.getInstance().connect(context)
        }
    }

    override fun unbind() {
        PushSdk.getInstance().unbindIpc()
    }

    override fun bind(binder: IBinder?, binderCompat: IBinder?, context: Context) {
        PushSdk.getInstance().attachBinders(context, binder, binderCompat)
    }

    override fun release() {
        unbind()
    }

    override fun getBinderCompat(): IBinder? = PushSdk.getInstance().binder

    override fun getBinder(): IBinder? = PushServer.getInstance().binder

    private object PushLog : LogDelegate {
        override fun debug(tag: String, msg: String) = LogFacade.debug(tag, msg)
        override fun info(tag: String, msg: String) = LogFacade.info(tag, msg)
        override fun error(tag: String, msg: String) = LogFacade.error(tag, msg)
    }

    private object PushUid : PushUidDelegate {
        override fun getUid(ctx: Context): UidWrapper = UidWrapper(AppPref.instance.uid)
        override fun getAnonymousUid(ctx: Context): UidWrapper = UidWrapper.newZeroUid()
    }

    companion object {
        private const val TAG = "PushSdkImpl"
        private const val MI_APP_ID = "YOUR_MI_APP_ID"
        private const val MI_APP_KEY = "YOUR_MI_APP_KEY"
        private const val HUAWEI_APP_ID = "YOUR_HUAWEI_APP_ID"
        private const val OPPO_APP_KEY = "YOUR_OPPO_APP_KEY"
        private const val OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET"
    }
}
