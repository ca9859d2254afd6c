/*
 * Base class for report events: buildParams writes page_id and is_nimbus first, then each subclass
 * adds its own keys through fillParams.
 */
package app.report

abstract class ReportEvent(val pageId: Int) {

    abstract val eventType: String

    abstract fun fillParams(params: MutableMap<String, String>)

    fun buildParams(): Map<String, String> = LinkedHashMap<String, String>().also {
        it["page_id"] = pageId.toString()
        it["is_nimbus"] = true.toString()
        fillParams(it)
    }
}
