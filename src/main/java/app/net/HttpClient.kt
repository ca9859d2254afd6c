/*
 * Bridge module declaring three request calls that return nothing, each given a success callback
 * taking HttpResponseData and an error callback taking IOException.
 */
package app.net

import java.io.IOException
import app.terra.BridgeModule
import sg.bigo.mobile.android.flutter.terra.adapter.TerraRequestType

/**
 * Results arrive only through callbacks: the response, or the IOException that ended the call.
 */
interface HttpClient : BridgeModule {
    fun sendRequest(
        url: String,
        method: String,
        body: Any?,
        requestType: TerraRequestType,
        callback: (HttpResponseData) -> Unit,
        onError: (IOException) -> Unit
    )

    /**
     * In sendGet and sendPost, first receives the HttpResponseData and second the IOException, as
     * their parameter types show.
     */
    fun sendGet(
        url: String,
        tag: String,
        first: (HttpResponseData) -> Unit,
        second: (IOException) -> Unit
    )

    fun sendPost(
        url: String,
        tag: String,
        payload: String,
        payload2: String,
        first: (HttpResponseData) -> Unit,
        second: (IOException) -> Unit
    )
}
