/*
 * Serves the JS bridge method "ajaxRequestAgency", which sends a POST request from the page
 * through the configured fallback server and returns the result to JS. handle returns at once and
 * runs postRequest on NimbusExecutor. postRequest checks the parameters, rewrites the URL, builds
 * and processes a WebRequest, and packs status, body and headers into one JSON object. A
 * ResourceLoadReport is sent for every request that passes the parameter check.
 */
package sg.bigo.mobile.android.nimbus.jsbridge.jsinterface.invoke

import app.jsbridge2.BridgeCallback
import app.jsbridge2.BridgeResult
import app.nimbus.utils.HeaderUtils.headersToMap
import app.nimbus.utils.JsonUtils.putSafely
import app.nimbus.utils.JsonUtils.toJSONObject
import app.nimbus.utils.JsonUtils.toStringMap
import app.nimbus.utils.NimbusLogger
import app.web.config.WebConfig
import app.jsbridge.BaseJsMethod
import org.json.JSONObject
import sg.bigo.mobile.android.nimbus.core.ResourceRequestBody.Companion.toRequestBody
import sg.bigo.mobile.android.nimbus.jsbridge.JSBridgeCallbackImpl
import sg.bigo.mobile.android.nimbus.utils.NimbusExecutor
import app.report.ResourceLoadReport
import app.report.report
import app.web.WebRequest
import java.nio.charset.Charset

class OverwallPostInterceptMethod(val pageId: Int,
                                  private val nimbusConfig: WebConfig
) : BaseJsMethod() {

    override fun getMethodName(): String = "ajaxRequestAgency"

    companion object {
        private const val TAG = "Nimbus_OverwallPostInterceptMethod"
    }

    override fun handle(params: JSONObject, callback: BridgeCallback) {
        // The "wrap_js_content" extra is set only when the callback is a JSBridgeCallbackImpl;
        // other callback types get no extra.
        if(callback is JSBridgeCallbackImpl) {
            callback.putExtra("wrap_js_content", "true")
        }
        // The request runs on a pool thread, so the callback is invoked from that thread after
        // handle has already returned.
        NimbusExecutor.submit {
            postRequest(params, callback)
        }
    }

    private fun postRequest(params: JSONObject, callback: BridgeCallback) {

        var stat: ResourceLoadReport? = null
        try {
            val url = params.optString("url")
            val reqBody = params.optString("body")
            val headers = params.optString("headers")
            val method = params.optString("method")
            // Only POST passes, in any letter case; a method of "get" or an empty url fails with
            // paramsMissing, and no report is sent because stat is still null.
            if (url.isNullOrEmpty() || method.isNullOrEmpty() || !"POST".equals(method, ignoreCase = true)) {
                callback.onFailure(BridgeResult.Errors.paramsMissing())
                return
            }
            val event = ResourceLoadReport(pageId, url, method, null)
            // stat is set before any further work, so the catch and finally blocks can record and
            // report any failure after this point.
            stat = event
            // headers must be a JSON object string; malformed text throws and goes to the catch
            // block.
            val headerMap = if (headers.isNotEmpty()) JSONObject(headers).toStringMap() else emptyMap()
            // An empty body becomes null, so the request carries no body; otherwise the text is
            // encoded as UTF-8.
            val body = reqBody.takeUnless { it.isNullOrEmpty() }?.toByteArray()

            val finalUrl = nimbusConfig.rewriteUrl(url)

            event.replacedResUrl = finalUrl
            // Falls back to 0 when no server is configured.
            event.downloadType = nimbusConfig.server?.getPriority(finalUrl) ?: 0
            val webRequest = WebRequest.Builder(finalUrl).run {
                setMethod(method)
                setHeaders(headerMap)
                setBody(body?.toRequestBody())
                build()
            }
            val response = nimbusConfig.fallbackServer.process(webRequest)
            val respJson = JSONObject()
            respJson.putSafely("status", response.code)
            // The body is decoded with the response's charset, or the platform default if it has
            // none, and a missing body becomes "{}"; text that is not a JSON object throws, so the
            // whole call fails.
            respJson.putSafely("data", JSONObject(response.body?.getInputStream()?.bufferedReader(response.body?.contentType()?.charset() ?: Charset.defaultCharset())?.use { reader ->
                reader.readText()
            } ?: "{}"))
            respJson.putSafely("headers", response.headers.headersToMap().toJSONObject())
            callback.onSuccess(respJson)
        } catch (t: Throwable) {
            NimbusLogger.printer.error(TAG, "handleMethodCall failed: ${t.message}", null)
            callback.onFailure(
                BridgeResult.Errors.wrap(t)
            )
            stat?.errorMsg = t.message
        } finally {
            // Runs once for both success and failure, after the callback has already been invoked.
            stat?.report()
        }
    }
}
