/*
 * Implements the HttpClient contract for GET, generic and file POST requests, and takes a
 * ClientRegistry at construction. Each method checks AppUtils.isDebugMode() first. In debug builds
 * the call throws NotImplementedError synchronously on the caller's thread. Otherwise it returns
 * without calling success or failure.
 */
package app.terra2

import app.net.ClientRegistry
import app.net.HttpClient
import app.net.HttpResponseData
import app.util7.AppContext as AppUtils
import java.io.IOException
import sg.bigo.mobile.android.flutter.terra.adapter.TerraRequestType

class TerraHttpImpl(private val provider: ClientRegistry) : HttpClient {
    override fun sendGet(
        url: String,
        clientType: String,
        success: (HttpResponseData) -> Unit,
        failure: (IOException) -> Unit
    ) {
        // The check uses the debug flag alone, so wherever isDebugMode() is false this method
        // returns silently; sendRequest and sendPost follow the same pattern.
        if (AppUtils.isDebugMode()) {
            throw NotImplementedError("TerraHttp is not implemented, please use terra_http_impl plugin or implement TerraHttp in your project")
        }
    }

    override fun sendRequest(
        url: String,
        clientType: String,
        requestData: Any?,
        requestType: TerraRequestType,
        success: (HttpResponseData) -> Unit,
        failure: (IOException) -> Unit
    ) {
        if (AppUtils.isDebugMode()) {
            throw NotImplementedError("TerraHttp is not implemented, please use terra_http_impl plugin or implement TerraHttp in your project")
        }
    }

    override fun sendPost(
        url: String,
        clientType: String,
        fileName: String,
        filePath: String,
        success: (HttpResponseData) -> Unit,
        failure: (IOException) -> Unit
    ) {
        if (AppUtils.isDebugMode()) {
            throw NotImplementedError("TerraHttp is not implemented, please use terra_http_impl plugin or implement TerraHttp in your project")
        }
    }
}
