package app.web

import app.webview.report.PageLoadTracker
import app.nimbus.utils.HeaderUtils.toHeadersBuilder
import sg.bigo.mobile.android.nimbus.core.ResourceRequestBody
import okhttp3.Headers

/**
 * 请求对象。
 * Request
 *
 * @property pageUrl 表示请求所属的页面地址。
 * @property resUrl 资源地址。
 * @property method 请求方法。
 * @property headers 请求头。
 * @property body 请求正文。
 * @property allowRedirect 指示请求是否允许重定向。
 * @property tracker 页面性能链路追踪。
 */
class WebRequest private constructor(
    val pageUrl: String?,
    val resUrl: String,
    val method: String,
    val headers: Headers,
    val body: ResourceRequestBody?,
    val allowRedirect: Boolean,
    val tracker: PageLoadTracker?,
    private val tags: Map<Class<*>, Any>,
) {

    /**
     * 获取请求标签。
     *
     * @param type 请求标签类型。
     * @return 请求标签。
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getTag(type: Class<out T>): T? = type.cast(tags[type])

    /**
     * Builder。
     *
     * @property pageUrl 表示请求所属的页面地址。
     * @property resUrl 资源地址。
     * @property method 请求方法。
     * @property headers 请求头。
     * @property body 请求正文。
     * @property allowRedirect 指示请求是否允许重定向。
     * @property tags 请求标签集合。
     * @property tracker 页面性能链路追踪。
     * @constructor 创建 WebRequest.Builder 实例。
     *
     * @param resUrl 资源地址。
     */
    class Builder(private val resUrl: String) {

        // Null until setPageUrl is called; the request may have no page.
        private var pageUrl: String? = null

        // Requests default to GET and, below, to allowing redirects.
        private var method: String = "GET"

        private var headers = Headers.Builder()

        private var body: ResourceRequestBody? = null

        private var allowRedirect: Boolean = true

        private val tags: MutableMap<Class<*>, Any> = mutableMapOf()

        private var tracker: PageLoadTracker? = null


        /**
         * 设置页面地址。
         *
         * @param pageUrl 页面地址。
         * @return Builder。
         */
        fun setPageUrl(pageUrl: String?): Builder {
            this.pageUrl = pageUrl
            return this
        }

        /**
         * 设置请求方法。
         *
         * @param method 请求方法。
         * @return Builder。
         */
        fun setMethod(method: String): Builder {
            this.method = method
            return this
        }

        /**
         * 设置请求头。
         *
         * @param headers 请求头。
         * @return Builder。
         */
        fun setHeaders(headers: Map<String, String>): Builder {
            // Replaces any headers set earlier rather than merging with them.
            this.headers = headers.toHeadersBuilder()
            return this
        }

        /**
         * 设置请求正文。
         *
         * @param body 请求正文。
         * @return Builder。
         */
        fun setBody(body: ResourceRequestBody?): Builder {
            this.body = body
            return this
        }

        /**
         * 设置是否允许重定向。
         *
         * @param allowRedirect 是否允许重定向。
         * @return Builder。
         */
        fun setAllowRedirect(allowRedirect: Boolean): Builder {
            this.allowRedirect = allowRedirect
            return this
        }

        /**
         * 设置链路分析器。
         */
        fun setTracker(tracker: PageLoadTracker): Builder {
            this.tracker = tracker
            return this
        }

        /**
         * 设置请求标签。
         *
         * @param type 请求标签类型。
         * @param tag 请求标签。
         * @return Builder。
         */
        fun <T> setTag(type: Class<in T>, tag: T?): Builder {
            // A null tag removes any tag already stored under this type.
            if (tag == null) {
                tags.remove(type)
            } else {
                // Stored under the exact Class passed, so getTag only finds it with that same
                // Class, not a super- or subtype. cast throws if tag is not an instance of type.
                tags[type] = type.cast(tag)!!
            }
            return this
        }

        /**
         * 构建请求对象。
         *
         * @return 请求对象。
         */
        fun build(): WebRequest {
            // Each build takes a fresh Headers snapshot from the builder.
            return WebRequest(
                pageUrl,
                resUrl,
                method,
                headers.build(),
                body,
                allowRedirect,
                tracker,
                tags,
            )
        }
    }
}
