package app.webview.report

import app.jsbridge2.BridgeCallbackHub
import common.JsonUtils
import org.json.JSONObject

class ReportObservable : BridgeCallbackHub() {
    override fun start() {}

    override fun getName(): String = "ReportObservable"

    /**
     * Sends {start_time, load_time} to the page callbacks. PageLoadTracker passes the resource
     * start and its duration in ms.
     */
    fun reportTimings(startTime: Long, loadTime: Long) {
        val result = JSONObject()
        JsonUtils.put(result, "start_time", startTime)
        JsonUtils.put(result, "load_time", loadTime)
        dispatch(result)
    }

    override fun stop() {}
}
