/*
 * Builds report parameters for one JS bridge call: the result code, the current page URL, the
 * called method name and its parameters as text.
 */
package app.report

import app.jsbridge.JsRequest

class JsBridgeReport(pageId: Int, private val code: Int, private val url: String?, private val method: String, private val params: String) : ReportEvent(pageId) {

    /**
     * Copies the method name and the string form of params out of the JsRequest.
     */
    constructor(pageId: Int, code: Int, url: String?, request: JsRequest) : this(pageId, code, url, request.methodName, request.params.toString())

    override val eventType: String = "050101120"

    override fun fillParams(params: MutableMap<String, String>) {
        params["code"] = code.toString()
        // A null url is sent as the text "null".
        params["cur_url"] = url.toString()
        params["method"] = method
        params["params"] = this.params
    }

    companion object
}
