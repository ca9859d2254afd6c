/*
 * Bridge handler that passes the page's load_start and load_finish session times to
 * PageLoadTracker, each at most once per handler instance. It checks url, time and event first and
 * answers failure for bad input or unknown events.
 */
package app.webview.report

import app.jsbridge2.BridgeCallback
import app.jsbridge2.BridgeHandler
import app.jsbridge2.BridgeResult
import app.nimbus.utils.NimbusLogger
import org.json.JSONObject

class WebSessionReport(private val reportController: PageLoadTracker) : BridgeHandler {
    /**
     * Each flag clears on the first accepted event of its kind, so later repeats are ignored.
     */
    private var loadStartPending: Boolean = true
    private var loadFinishPending: Boolean = true
    override fun getMethodName(): String = "webkitSessionReport"

    override fun handle(params: JSONObject, callback: BridgeCallback) {
        try {
            val url = params.optString("url")
            // A time that is no number gives null and is rejected below.
            val time = params.optString("time", "").toLongOrNull()
            val event = params.optString("event")
            if (event.isEmpty() || url.isEmpty() || time == null) {
                callback.onFailure(BridgeResult(-1, "invalid params"))
                return
            }
            // Known events return without calling the callback; only the failure paths answer it.
            when(event) {
                "load_start" -> {
                    if (loadStartPending) {
                        loadStartPending = false
                        // The tracker stores the delay from firstLoadTime as the load start cost,
                        // and load_finish stores it as the finish cost.
                        reportController.reportSessionEvent(event, url, time)
                    }
                }
                "load_finish" -> {
                    if (loadFinishPending) {
                        loadFinishPending = false
                        reportController.reportSessionEvent(event, url, time)
                    }
                }
                else -> {
                    callback.onFailure(BridgeResult(-1, "undefined event"))
                }
            }
        } catch (e: Throwable) {
            NimbusLogger.printer.debug("Nimbus_WebSessionReportMethod", "WebSessionReportMethod handleMethodCall failed: ${e.message}", null)
            callback.onFailure(BridgeResult.Errors.wrap(e))
        }
    }

    companion object SessionDefaults {
    }
}
