/*
 * Supplies default error and notImplemented handlers that only log, so an implementer needs to
 * provide only success.
 */
package app.calratro

import app.log.LogFacade
import io.flutter.plugin.common.MethodChannel

interface MethodResultCallBack : MethodChannel.Result {
    override fun error(code: String?, message: String?, details: Any?) {
        LogFacade.error("DefaultMethodChannelCallBack", "$code, $message, $details")
    }

    override fun notImplemented() {
        LogFacade.info("DefaultMethodChannelCallBack", "notImplemented")
    }
}
