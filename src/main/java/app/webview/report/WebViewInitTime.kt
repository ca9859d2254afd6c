/*
 * Bridge method that answers a page's request for init timings from PageLoadTracker: the
 * navigation start time and the start time of the given resource URL. A blank url fails, and an
 * unseen URL gives page_init_time 0.
 */
package app.webview.report

import app.jsbridge2.BridgeCallback
import app.jsbridge2.BridgeResult
import app.nimbus.utils.JsonUtils.putSafely
import app.nimbus.utils.NimbusLogger
import org.json.JSONObject
import app.jsbridge.BaseJsMethod

class WebViewInitTime(private val reportController: PageLoadTracker) : BaseJsMethod() {
    override fun getMethodName(): String = "getWebViewinitTime"

    override fun handle(params: JSONObject, callback: BridgeCallback) {
        try {
            val url = params.optString("url")
            if (url.isNullOrEmpty()) {
                NimbusLogger.printer.info("Nimbus_WebViewInitTimeMethod", "url is null or empty", null)
                callback.onFailure(BridgeResult(-1, "invalid url"))
                return
            }
            val result = JSONObject()
            result.putSafely("webview_init_time", reportController.getNavStartTime())
            // Looks up the raw URL as passed to onResourceStart, not the normalized form, so the
            // page must send the exact same string.
            result.putSafely("page_init_time", reportController.getResourceStartTime(url) ?: 0L)
            callback.onSuccess(result)
        } catch (e: Throwable) {
            NimbusLogger.printer.debug("Nimbus_WebViewInitTimeMethod", "handleMethodCall failed: ${e.message}", null)
            callback.onFailure(BridgeResult.Errors.wrap(e))
        }
    }

    companion object InitTimeDefaults {
    }
}
