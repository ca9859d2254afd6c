/*
 * Builds one analytics event for each step of a web page load, from page creation through load
 * start and finish to success, error or failure. Each companion factory picks a numeric result
 * code, fills the matching fields and calls report() at once. The init block derives formatUrl,
 * host and path from url. fillParams then writes every field, plus network and shared stat data,
 * into a string map under a fixed event type. The companion flag coldLoadPending is shared by all
 * instances and tags events as cold loads until a success event is filled.
 */
package app.report

import android.net.Uri
import android.text.TextUtils
import app.lifecycle2.ActivityMonitor
import app.web.preload.WebPreloadManager
import app.report3.StatManager
import app.report3.get
import app.util7.AppContext
import app.util7.NetworkUtils
import app.web.config.DefaultNimbus

/**
 * Defaults are evaluated per instance, so overwall reflects the DefaultNimbus setting at the
 * moment each event is constructed, not when it is filled.
 */
class PageLoadReport(
    pageId: Int,
    val result: Int,
    val url: String = "",
    val originUrl: String = "",
    //事件发生时间
    val time: Long = 0,
    //httpCode 暂时外层包装没获取到，无法填充
    val httpCode: Int = 0,
    val errCode: Int = 0,
    //页面 onCreate 到当前过程的耗时，仅供参考
    val loadTime: Long = 0,
    //从 load url 到当前过程的耗时，仅供参考
    val loadUrlCost: Long = 0,
    //是否使用了 overwall
    val overwall: Boolean = DefaultNimbus.isOverwallEnabled(),
    //是否使用了web cache机制，目前固定为 false
    val webCache: Boolean = run {
        WebPreloadManager.getPreloadCache()
        false
    },
    //web cache 是否命中，目前固定为 false
    val webCacheEffect: Boolean = run {
        WebPreloadManager.checkCacheHit(url)
        false
    }
) : ReportEvent(pageId) {

    // coldLoadPending starts true for the process and is cleared only inside fillParams when a
    // result 1 event is filled.
    companion object {

        //第一个打开的 Web 页面
        internal var coldLoadPending: Boolean = true

        /**
         * Result 3; the one url serves as both url and originUrl, and cost is stored as loadTime.
         */
        fun reportFailure(pageId: Int, url: String, time: Long, cost: Long) {
            val event = PageLoadReport(
                    pageId = pageId,
                    result = 3,
                    url = url,
                    originUrl = url,
                    time = time,
                    loadTime = cost
            )
            event.report()
        }

        /**
         * Result 2 carries the errCode and both timings.
         */
        fun reportError(pageId: Int, url: String, originUrl: String, errCode: Int,
                        cost: Long, time: Long, loadUrlCost: Long) {
            val event = PageLoadReport(
                    pageId = pageId,
                    result = 2,
                    url = url,
                    originUrl = originUrl,
                    time = time,
                    errCode = errCode,
                    loadTime = cost,
                    loadUrlCost = loadUrlCost
            )
            event.report()
        }

        /**
         * Result 1 is the only code that ends cold-load tagging once its params are filled.
         */
        fun reportSuccess(pageId: Int, url: String, originUrl: String, cost: Long, time: Long,
                          loadUrlCost: Long) {
            val loadEvent = PageLoadReport(
                    pageId = pageId,
                    result = 1,
                    url = url,
                    originUrl = originUrl,
                    time = time,
                    loadTime = cost,
                    loadUrlCost = loadUrlCost
            )
            loadEvent.report()
        }

        /**
         * TextUtils.equals tolerates null, so "load_start" gives 101 and any other value gives
         * 102. costFromLoadUrl lands in loadTime, not loadUrlCost.
         */
        fun reportLoadEvent(pageId: Int, event: String, url: String, time: Long, costFromLoadUrl: Long) {
            val loadEvent = PageLoadReport(
                    pageId = pageId,
                    result = if (TextUtils.equals(event, "load_start")) 101 else 102,
                    url = url,
                    originUrl = url,
                    time = time,
                    loadTime = costFromLoadUrl
            )
            loadEvent.report()
        }

        /**
         * Result 0 with an empty url leaves formatUrl, host and path empty.
         */
        fun reportCreate(pageId: Int, time: Long) {
            val successEvent = PageLoadReport(pageId, 0, time = time)
            successEvent.report()
        }

        /**
         * Result 4 is the only code for which fillParams adds oncreate_to_load_url_cost.
         */
        fun reportLoadUrl(pageId: Int, url: String, time: Long, cost: Long) {
            val loadEvent = PageLoadReport(
                    pageId = pageId,
                    result = 4,
                    url = url,
                    originUrl = url,
                    time = time,
                    loadTime = cost
            )
            loadEvent.report()
        }

        /**
         * loadTime stays 0 here, so load_time is omitted from the params.
         */
        fun reportLoadFinished(pageId: Int, url: String, originUrl: String, time: Long,
                               loadUrlCost: Long) {
            val reportEvent = PageLoadReport(
                    pageId = pageId,
                    result = 5,
                    url = url,
                    originUrl = originUrl,
                    time = time,
                    loadUrlCost = loadUrlCost
            )
            reportEvent.report()
        }
    }

    // Returned as eventType for every instance, whatever the result code.
    private val bizCode = "05304013"

    var host: String = ""
    var path: String = ""
    var formatUrl = ""

    init {
        try {
            formatUrl = UrlFormatter.format(url)
            val url = Uri.parse(url)
            host = url.host ?: ""
            path = url.path ?: ""
        } catch (t: Throwable) {
            if (!AppContext.isRelease()) {
                t.printStackTrace()
            }
        }
    }


    override val eventType: String
        get() = bizCode

    override fun fillParams(params: MutableMap<String, String>) {
        params["url"] = url
        params["original_url"] = originUrl
        params["format_url"] = formatUrl
        params["platform"] = "android"
        params["host"] = host
        params["path"] = path
        params["time"] = time.toString()
        params["http_code"] = httpCode.toString()
        params["error_code"] = errCode.toString()
        params["result"] = result.toString()
        params["overwall"] = overwall.toString()
        params["web_cache"] = webCache.toString()
        params["web_cache_effect"] = webCacheEffect.toString()
        params["res_cache"] = DefaultNimbus.isResCacheEnabled().toString()
        //0代表没有记录时间
        if (loadTime != 0L) {
            params["load_time"] = loadTime.toString()
        }
        if (loadUrlCost != 0L) {
            params["load_url_cost"] = loadUrlCost.toString()
        }

        try {
            // If the lookup throws, the network key is simply left out.
            params["network"] = NetworkUtils.getNetworkName()
        } catch (t: Throwable) {
            if (!AppContext.isRelease()) {
                t.printStackTrace()
            }
        }

        //一些公共网络数据
        val info = StatManager
        val thisRun = info.getInfoProvider()
        if (thisRun != null) {
            // rtt and uid are written after putAll, so they replace any same-named keys from the
            // provider's params.
            params.putAll(thisRun.params)
            params["rtt"] = thisRun.rtt?.get().toString()
            params["uid"] = thisRun.uid?.get().toString()
        }

        //是否启用了预加载功能，目前固定上报 false
        ActivityMonitor.isPrefetchEnabled()
        params["async_load"] = false.toString()
        //预加载的路由是否存在可用的缓存，目前固定上报 false
        ActivityMonitor.isBlockedUrl()
        params["async_load_effect"] = false.toString()

        ActivityMonitor.getCacheDuration()
        DefaultNimbus.isWebPoolEnabled()
        //加一个 pool，看看预热的 webview 是否运转正常
        params["web_pool"] = false.toString()

        //onCreate -> load url
        if (result == 4 && info.lastActivity.second != -1L) {
            // For example, an event time of 1500 with a recorded activity time of 1200 gives 300.
            // A recorded -1 means no time is available, and the key is skipped.
            val cost = time - info.lastActivity.second
            params["oncreate_to_load_url_cost"] = cost.toString()
        }

        //第一个打开的页面需要附加该字段
        if (coldLoadPending) {
            // Every event filled while the flag is pending gets cold_load, including create, load
            // url and error events. Only the first filled success clears the flag.
            params["cold_load"] = true.toString()
            if (result == 1) {
                coldLoadPending = false
            }
        }
    }

}
