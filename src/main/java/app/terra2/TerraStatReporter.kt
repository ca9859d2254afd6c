/*
 * Forwards Terra's LogSink calls to the default StatsSdk instance after logging each one with
 * Log.i under the tag TerraStatModule. The sink names differ from the SDK calls. logMetrics defers
 * an event, and logEvent reports it immediately. logMessage and flush mark a page resume and
 * pause. logWarning and unregister report login and registration with the app context. sendBatch
 * sets extra fields for general events, passing append through unchanged.
 */
package app.terra2

import android.util.Log
import app.net.LogSink
import app.report2.StatsSdk
import app.util7.AppContext as AppUtils

/**
 * 说明: 统计上报者接口
 **/
class TerraStatReporter : LogSink {
    private val tag = "TerraStatModule"
    override fun logMetrics(eventId: String, params: Map<String, String>) {
        Log.i(tag, "reportEventDefer $eventId $params")
        StatsSdk.getDefaultInstance().reportEventDefer(eventId, params)
    }

    override fun logEvent(eventId: String, params: Map<String, String>) {
        Log.i(tag, "reportEventImmediately $eventId $params")
        StatsSdk.getDefaultInstance().reportEventImmediately(eventId, params)
    }

    override fun logMessage(pageName: String) {
        Log.i(tag, "enterPage $pageName")
        StatsSdk.getDefaultInstance().onPageResume(pageName)
    }

    override fun flush() {
        Log.i(tag, "exitPage")
        StatsSdk.getDefaultInstance().onPause()
    }

    override fun logWarning(loginType: String) {
        Log.i(tag, "reportLoginEvent $loginType")
        StatsSdk.getDefaultInstance().reportLogin(AppUtils.getContext(), loginType)
    }

    override fun unregister(loginType: String) {
        Log.i(tag, "reportRegisterEvent $loginType")
        StatsSdk.getDefaultInstance().reportRegister(AppUtils.getContext(), loginType)
    }

    override fun sendBatch(extra: Map<String, String>, append: Boolean) {
        Log.i(tag, "setGeneralEventExtraInfo extra:$extra append:$append")
        StatsSdk.getDefaultInstance().setLogExtra(extra, append)
    }

}
