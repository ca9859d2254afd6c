/*
 * Handles a JS bridge call that either buffers a statistics event per event id and URL or reports
 * it at once. Upload "0" stores the data map in a cache keyed by eventId$url, upload "1" reports
 * it and drops that key, and flushCachedReports later reports whatever is still buffered.
 */
package app.webview.report

import app.jsbridge2.BridgeCallback
import app.jsbridge2.BridgeHandler
import app.jsbridge2.BridgeResult
import app.report.report
import app.nimbus.utils.JsonUtils.toStringMap
import app.nimbus.utils.NimbusLogger
import org.json.JSONObject

class NativeStatisReport(private val pageId: Int) : BridgeHandler {
    /**
     * Insertion order is kept, so a flush reports in the order keys were first buffered; a
     * repeated key overwrites its data.
     */
    private val reportCache = LinkedHashMap<String, Map<String, String>>()

    override fun getMethodName(): String = "nativeStatisReport"

    override fun handle(params: JSONObject, callback: BridgeCallback) {
        try {
            val url = params.optString("url")
            val data = params.optString("data")
            val upload = params.optString("upload")
            val eventId = params.optString("eventId")
            if (url.isEmpty() || eventId.isEmpty()) {
                callback.onFailure(BridgeResult(-1, "invalid url or event id"))
                return
            }
            // Empty or malformed data throws and lands in the catch, while an object with no
            // entries answers success without caching.
            val params = JSONObject(data).toStringMap()
            if (params.isEmpty()) {
                callback.onSuccess(JSONObject())
                return
            }
            // Any other upload value neither caches nor reports but still answers success.
            when(upload) {
                "0" -> {
                    reportCache["$eventId\$$url"] = params
                }
                "1" -> {
                    StatisEvent(eventId, pageId, params).report()
                    reportCache.remove("$eventId\$$url")
                }
            }
            callback.onSuccess(JSONObject())
        } catch (e: Throwable) {
            NimbusLogger.printer.debug("Nimbus_NativeStatisReport", "handleMethodCall failed: ${e.message}", null)
            callback.onFailure(BridgeResult.Errors.wrap(e))
        }
    }

    companion object ReportDefaults {
    }

    fun flushCachedReports() {
        reportCache.forEach { (key, data) ->
            val eventId = key.substringBefore("\$", "")
            if (eventId.isEmpty()) {
                return@forEach
            }
            StatisEvent(eventId, pageId, data).report()
        }
    }
}
