/*
 * Pushes each finished resource's start time and load duration, as start_time and load_time, to
 * the hub's registered callbacks; start and stop do nothing.
 */
package app.webview.report

import app.jsbridge2.BridgeCallbackHub
import app.nimbus.utils.JsonUtils.putSafely
import org.json.JSONObject

class ReportObservable : BridgeCallbackHub() {
    override fun start() {}

    override fun getName(): String = "ReportObservable"

    fun reportTimings(startTime: Long, loadTime: Long) {
        val result = JSONObject()
        result.putSafely("start_time", startTime)
        result.putSafely("load_time", loadTime)
        dispatch(result)
    }

    override fun stop() {}
}
