/*
 * Reports a multipart upload's outcome to the caller's lambdas. An IOException before any response
 * goes to failure. A response becomes an HttpResponseData with status code, body bytes (null when
 * there is no body) and multi-valued headers, then goes to success.
 */
package app.network2

import app.net.HttpResponseData
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class UploadCallback(
    private val failure: (ve: IOException) -> Unit,
    private val success: (data: HttpResponseData) -> Unit
) : Callback {

    override fun onFailure(
        call: Call,
        e: IOException //connectTimeout之类
    ) {
        this.failure(e)
    }

    // 说明 服务器返回了数据。 报文正确，状态码不一定是 2xx
    @Throws(IOException::class)
    override fun onResponse(
        call: Call,
        response: Response,
    ) { //在报文层面okhttp不关心 响应码，不需鹅onResponse里处理 startsWith("2")
        val res = HttpResponseData()
        res.statusCode = response.code()
        res.stream = response.body()?.bytes()
        res.headers = response.headers().toMultimap()
        success(res)
    }
}
