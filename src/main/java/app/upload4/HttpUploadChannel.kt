/*
 * Executes OkHttp requests synchronously on a client derived from TitanSdk's shared client, with
 * longer timeouts. upload blocks the calling thread and propagates exceptions thrown by execute.
 * It returns the body text only for a successful response with a body, and null otherwise.
 */
package app.upload4

import app.log.LogFacade
import app.task.Operation
import titan.TitanSdk
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

class HttpUploadChannel : Operation<Request, String>() {

    /**
     * 300000 ms is a five-minute read timeout; the write timeout is 45 s.
     */
    val readTimeoutMillis: Long = 300000L
    val writeTimeoutMillis: Long = 45000L
    var httpClient: OkHttpClient

    init {
        // newBuilder keeps the shared client's other settings and only changes the two timeouts.
        val builder = TitanSdk.getInstance().httpClient.client.newBuilder()
        builder.readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
        builder.writeTimeout(writeTimeoutMillis, TimeUnit.MILLISECONDS)
        httpClient = builder.build()
    }

    fun upload(request: Request): String? {
        var responseBody: String? = null
        val response = httpClient.newCall(request).execute()
        LogFacade.info("HttpUploadChannel", "transfer request = $request, response = $response")
        // body.string() reads the whole body into memory and closes it. A failed response is
        // instead closed explicitly here.
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                responseBody = body.string()
            }
        } else {
            response.close()
        }
        return responseBody
    }
}
