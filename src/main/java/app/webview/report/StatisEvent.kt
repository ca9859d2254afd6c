/*
 * Report event whose type is the caller's event id and whose parameters are the given string map
 * copied in.
 */
package app.webview.report

import app.report.ReportEvent

class StatisEvent(
    private val eventId: String,
    pageId: Int,
    private val data: Map<String, String>
) : ReportEvent(pageId) {
    override val eventType: String
        get() = eventId

    override fun fillParams(map: MutableMap<String, String>) {
        map.putAll(data)
    }
}
