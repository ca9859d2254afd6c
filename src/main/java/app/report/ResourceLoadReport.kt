/*
 * Describes one resource request for reporting: the resource and page URLs, the request method,
 * the intercept value, the download type, the HTTP status and the error text.
 */
package app.report

class ResourceLoadReport(
    pageId: Int,
    val resUrl: String,
    val reqMethod: String = "GET",
    val pageUrl: String?,
    var intercept: Int = 0,
    var replacedResUrl: String = resUrl,
    var downloadType: Int = 10,
    var statusCode: Int = 200,
    var errorMsg: String? = null,
    var shouldReport: Boolean = false
) : ReportEvent(pageId) {

    override val eventType: String = "05304023"

    override fun fillParams(params: MutableMap<String, String>) {
        params["res_url"] = resUrl
        // A null pageUrl or errorMsg is sent as the text "null".
        params["page_url"] = pageUrl.toString()
        params["req_method"] = reqMethod
        params["intercept"] = intercept.toString()
        params["download_type"] = downloadType.toString()
        params["status_code"] = statusCode.toString()
        params["error_msg"] = errorMsg.toString()
    }

}
