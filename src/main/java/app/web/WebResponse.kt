package app.web

import okhttp3.Headers

/**
 * 资源响应对象。
 * Response
 *
 * @property code 请求响应码。
 * @property message 请求结果文本信息。
 * @property headers 响应头。
 * @property body 响应正文。
 * @property request 原始请求。
 */
class WebResponse(
    val code: Int,
    val message: String,
    val headers: Headers,
    val body: WebResponseBody?,
    val request: WebRequest,
) {

    /**
     * @return [Builder]。
     */
    fun newBuilder(): Builder {
        return Builder(this)
    }

    /**
     * Builder。
     *
     * @property code 请求响应码。
     * @property message 请求结果文本信息。
     * @property headers 响应头构造者。
     * @property body 响应正文。
     * @property request 原始请求。
     */
    class Builder(response: WebResponse) {

        private var code: Int = 200

        private var message: String = ""

        private var headers: Headers.Builder

        private var body: WebResponseBody?

        private var request: WebRequest

        /**
         * Copies every field from the source response, so the field defaults above are always
         * overwritten. Only the body can be changed afterwards.
         */
        init {
            code = response.code
            message = response.message
            // A new builder, so the rebuilt response gets its own Headers copy.
            headers = response.headers.newBuilder()
            body = response.body
            request = response.request
        }

        /**
         * 设置响应正文。
         *
         * @param body 响应正文。
         * @return [Builder]。
         */
        fun setBody(body: WebResponseBody?): Builder {
            this.body = body
            return this
        }

        /**
         * 构造响应对象。
         *
         * @return [WebResponse]。
         */
        fun build(): WebResponse {
            return WebResponse(
                code,
                message,
                headers.build(),
                body,
                request,
            )
        }
    }

    /**
     * Empty so other files can declare extension functions on WebResponse.Companion.
     */
    companion object {}
}
