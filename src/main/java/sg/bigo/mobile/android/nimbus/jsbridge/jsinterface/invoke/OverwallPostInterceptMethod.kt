package sg.bigo.mobile.android.nimbus.jsbridge.jsinterface.invoke

import app.jsbridge2.BridgeCallback
import app.jsbridge2.BridgeResult
import common.HeaderUtils
import common.JsonUtils
import common.NimbusLogger
import app.web.config.WebConfig
import jsmethod.BaseJsMethod
import org.json.JSONObject
import sg.bigo.mobile.android.nimbus.core.RequestBody.Companion.toRequestBody
import sg.bigo.mobile.android.nimbus.jsbridge.JSBridgeCallbackImpl
import sg.bigo.mobile.android.nimbus.utils.NimbusExecutor
import app.report.ResourceLoadReport
import stats.report
import app.web.WebRequest
import java.nio.charset.Charset

class OverwallPostInterceptMethod(val pageId: Int,
                                  private val nimbusConfig: WebConfig
) : BaseJsMethod() {

    override val name = "ajaxRequestAgency"

    override val methodName: String
        get() = name

    companion object {
        private const val TAG = "Nimbus_OverwallPostInterceptMethod"
    }

    override fun handleMethodCall(params: JSONObject, callback: BridgeCallback) {
        super.handleMethodCall(params, callback)
        if(callback is JSBridgeCallbackImpl) {
            callback.putExtra("wrap_js_content", "true")
        }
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
            if (url.isNullOrEmpty() || method.isNullOrEmpty() || !"POST".equals(method, ignoreCase = true)) {
                callback.onFailure(BridgeResult.Errors.paramsMissing())
                return
            }
            val event = ResourceLoadReport(pageId, url, method, null)
            stat = event
            val headerMap = if (headers.isNotEmpty()) JsonUtils.toStringMap(JSONObject(headers)) else emptyMap()
            val body = reqBody.takeUnless { it.isNullOrEmpty() }?.toByteArray()

            val finalUrl = nimbusConfig.rewriteUrl(url)

            event.replacedResUrl = finalUrl
            event.downloadType = nimbusConfig.server?.getPriority(finalUrl) ?: 0
            val webRequest = WebRequest.Builder(finalUrl).run {
                method(method)
                headers(headerMap)
                body(body?.toRequestBody())
                build()
            }
            val response = nimbusConfig.fallbackServer.process(webRequest)
            val respJson = JSONObject()
            JsonUtils.putInt(respJson, "status", response.code)
            JsonUtils.put(respJson, "data", JSONObject(response.body?.stream()?.bufferedReader(response.body?.mediaType()?.charset() ?: Charset.defaultCharset())?.use { reader ->
                reader.readText()
            } ?: "{}"))
            JsonUtils.put(respJson, "headers", JsonUtils.toJsonObject(HeaderUtils.toMap(response.headers)))
            callback.onSuccess(respJson)
        } catch (t: Throwable) {
            NimbusLogger.logger.e(TAG, "handleMethodCall failed: ${t.message}", null)
            callback.onFailure(
                BridgeResult.Errors.wrap(t)
            )
            stat?.errorMsg = t.message
        } finally {
            stat?.report()
        }
    }
}
