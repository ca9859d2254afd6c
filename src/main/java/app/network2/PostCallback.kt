/*
 * Bridges an OkHttp callback for body POSTs to the caller's lambdas. Transport errors such as
 * timeouts go to failure. Every completed response, including non-2xx codes, is packed with its
 * status, full body bytes and headers into an HttpResponseData for success.
 */
package app.network2

import app.net.HttpResponseData
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class PostCallback(
    private val failure: (ve: IOException) -> Unit,
    private val success: (data: HttpResponseData) -> Unit
) : Callback {

    override fun onFailure(
        call: Call,
        e: IOException,//connectTimeout之类
    ) {
        this.failure(e)
    }

    // 说明 服务器返回了数据。 整体：okhttp3.Response。报文正确，状态码不一定是 2xx
    @Throws(IOException::class)
    override fun onResponse(
        call: Call,
        response: Response,
    ) { //在报文层面 okhttp 不关心 响应码，不需要在onResponse里处理startsWith("2")
        val res = HttpResponseData()
        res.statusCode = response.code()
        res.stream = response.body()?.bytes()
        res.headers = response.headers().toMultimap()
        success(res)
    }
}
