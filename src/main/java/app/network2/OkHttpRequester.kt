/*
 * Sends GET, body POST and multipart upload requests asynchronously through OkHttp clients chosen
 * by a type name. The constructor reads the registry's default client and named clients once. Each
 * send method resolves a client with getClient, builds a Request and enqueues it. The call's
 * callback then passes the outcome to the caller's success or failure lambda on an OkHttp
 * background thread, not the caller's thread.
 */
package app.network2

import app.net.ClientRegistry
import app.net.HttpClient
import app.net.HttpResponseData
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import sg.bigo.mobile.android.flutter.terra.adapter.TerraRequestType
import java.io.File
import java.io.IOException

class OkHttpRequester constructor(profile: ClientRegistry) : HttpClient {

    var defaultClient: OkHttpClient

    var clientsByType: Map<String, OkHttpClient>

    init {
        defaultClient = profile.getClient()
        clientsByType = profile.getClients()
    }

    /**
     * A blank type, or a name missing from the map, falls back to the default client; for example,
     * " " trims to empty and returns defaultClient.
     */
    fun getClient(type: String): OkHttpClient {
        if (type.trim().isEmpty()) {
            return defaultClient
        }

        return clientsByType[type] ?: defaultClient
    }

    override fun sendGet(
        url: String,
        clientType: String,
        success: (data: HttpResponseData) -> Unit,
        failure: (ve: IOException) -> Unit
    ) {
        val builder = Request.Builder().get().url(url)
        val reqCall: Call = getClient(clientType).newCall(builder.build())
        reqCall.enqueue(GetCallback(failure, success))
    }

    override fun sendRequest(
        url: String,
        clientType: String,
        data: Any?,
        requestType: TerraRequestType,
        success: (data: HttpResponseData) -> Unit,
        failure: (ve: IOException) -> Unit,
    ) {

        // FORMBODY expects a HashMap of string pairs and adds each entry as a form field; null
        // data gives an empty form. Any other type expects a String sent as a JSON body, and null
        // or non-String data fails the cast with an exception.
        val requestBody = if (requestType == TerraRequestType.FORMBODY) { //否则为String
            val bodyBuilder = FormBody.Builder()
            if (data != null) {
                val formParams = data as HashMap<String, String>
                for (it in formParams.entries) {
                    bodyBuilder.add(it.key, it.value)
                }
            }
            bodyBuilder.build()
        } else {
            data as String
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data)
        }
        val builder2 = Request.Builder().url(url).post(requestBody)
        val reqCall2 = getClient(clientType).newCall(builder2.build())
        reqCall2.enqueue(
            PostCallback(
                failure,
                success
            )
        )
    }

    override fun sendPost(
        url: String,
        clientType: String,
        fileName: String,
        filePath: String,
        success: (data: HttpResponseData) -> Unit,
        failure: (ve: IOException) -> Unit,
    ) {
        // Builds one multipart part named "file" that carries the file at filePath under fileName.
        // The file is opened only when OkHttp writes the body.
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart(
            "file",
            fileName, RequestBody.create(
                MediaType.parse("multipart/form-data"),
                File(filePath)
            )
        )
        val requestBody2 = builder.build()
        val builder2 = Request.Builder().url(url).post(requestBody2)
        val reqCall = getClient(clientType).newCall(builder2.build())
        reqCall.enqueue(
            UploadCallback(failure, success)
        )
    }
}
