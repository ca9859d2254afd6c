/*
 * Adapts an OkHttp callback to two lambdas: transport errors go to failure, and any received
 * response, whatever its status code, is copied with status, body bytes and headers into an
 * HttpResponseData for success.
 */
package app.network2

import app.net.HttpResponseData
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class GetCallback(
    private val failure: (ve: IOException) -> Unit,
    private val success: (data: HttpResponseData) -> Unit
) : Callback {

    override fun onFailure(
        call: Call,
        e: IOException//connectTimeout之类
    ) {
        this.failure(e)
    }

    // 说明 服务器返回了数据。报文正确，状态码不一定是 2xx
    @Throws(IOException::class)
    override fun onResponse(
        call: Call,
        response: Response,
    ) {
        val res = HttpResponseData()
        res.statusCode = response.code()

        res.stream = response.body()?.bytes()
        res.headers = response.headers().toMultimap()
        success(res)
    }
}
