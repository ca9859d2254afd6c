package push.impl

import android.app.Application
import android.content.Context
import android.os.IBinder
import app.log.LogFacade
import app.prefs.AppPref
import app.push.LogDelegate
import app.push.PushServer
import app.push.PushServiceContext
import app.push.downstream.DownstreamMessage
import app.push.downstream.FinishMessage
import app.push.downstream.MessageCollection
import app.push.downstream.PushDownstreamManager
import app.push.downstream.PushNotifyListener
import app.push.PushUidDelegate
import app.stats.StatisticsProxy
import java.util.Locale
import push.PushSdkBridge
import sg.bigo.fire.pushservice.bussiness.util.PushReceiverHelper
import sg.bigo.sdk.push.PushSdk
import sg.bigo.sdk.push.UidWrapper
import titan.TitanSdk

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
            // The service process holds the link: it serves the push binder over it.
            PushServer.getInstance().init(context ?: return, TitanSdk.getInstance().lbsLinkd, PushContext)
            return
        }
        // Pushed notifications (plain messages, type 0) are shown by PushReceiverHelper.
        (PushSdk.getInstance().config as PushDownstreamManager).registerCallback(0, AppPushListener)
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

    private object AppPushListener : PushNotifyListener {
        override fun onMessage(uid: UidWrapper, msg: DownstreamMessage) {
            PushReceiverHelper.receiveSingleMessage(uid.uid64(), msg.pushType, msg.payload)
        }

        override fun onPullMessage(uid: UidWrapper, messages: MessageCollection) {
            PushReceiverHelper.receiveMultiMessage(uid.uid64(), messages.pushType, messages.payloads)
        }

        override fun onFinishMessage(uid: UidWrapper, message: FinishMessage) {
            LogFacade.info(TAG, "offline push pulled, finished=${message.isFinish}")
        }
    }

    private object PushContext : PushServiceContext {
        override fun getPushType(): Int = APP_ID
        override fun getAppId(): String = Locale.CHINA.country
        override fun getUid(): Long = AppPref.instance.uid
    }

    private object PushUid : PushUidDelegate {
        override fun getUid(ctx: Context): UidWrapper = UidWrapper(AppPref.instance.uid)
        override fun getAnonymousUid(ctx: Context): UidWrapper = UidWrapper.newZeroUid()
    }

    companion object {
        private const val TAG = "PushSdkImpl"
        private const val APP_ID = 93
        private const val MI_APP_ID = "YOUR_MI_APP_ID"
        private const val MI_APP_KEY = "YOUR_MI_APP_KEY"
        private const val HUAWEI_APP_ID = "YOUR_HUAWEI_APP_ID"
        private const val OPPO_APP_KEY = "YOUR_OPPO_APP_KEY"
        private const val OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET"
    }
}
