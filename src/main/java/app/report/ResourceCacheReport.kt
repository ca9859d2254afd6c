/*
 * Builds a report on a page's web resource cache: front-end timings, which web features are on,
 * and counts plus a JSON list of the loaded resources. fillParams writes the fixed fields first,
 * then addFeatureParams and addResourceParams add to the same map.
 */
package app.report

import app.util7.AppContext
import app.web.config.DefaultNimbus
import app.web.preload.WebPreloadManager
import app.lifecycle2.ActivityMonitor
import com.google.gson.Gson
import sg.bigo.mobile.android.nimbus.webcache.ResourceItem

class ResourceCacheReport(
    pageId: Int,
    val originUrl: String,
    val frontStartTime: Long,
    val frontFinishTime: Long,
    val injectJsTime: Long,
    val itemMap: HashMap<String, ResourceItem>
) : ReportEvent(pageId) {

    override val eventType: String = "05304021"

    override fun fillParams(params: MutableMap<String, String>) {
        params["origin_url"] = originUrl
        params["format_url"] = UrlFormatter.format(originUrl).toString()
        params["front_start_time"] = frontStartTime.toString()
        params["front_finish_time"] = frontFinishTime.toString()
        params["inject_js_time"] = injectJsTime.toString()
        // This timestamp is taken when fillParams runs, not when the report is constructed.
        params["time"] = System.currentTimeMillis().toString()
        params["platform"] = "android"
        params["tag"] = 1.toString()
        addFeatureParams(params, originUrl)
        addResourceParams(params, itemMap)
    }


    /**
     * Reads the feature switches from DefaultNimbus, WebPreloadManager and ActivityMonitor at the
     * time of the call. Only the preload-effect check uses url. Returns the same map it was given.
     */
    fun addFeatureParams(params: MutableMap<String, String>, url: String): MutableMap<String, String> {
        DefaultNimbus.also {
            params["feature_resource_cache"] = it.isResCacheEnabled().toString()
            params["feature_overwall"] = it.isOverwallEnabled().toString()
            WebPreloadManager.also { preloadManager ->
                params["feature_webpreload_enable"] = preloadManager.isEnabled().toString()
                params["feature_webpreload_effect"] = preloadManager.isEffective(url).toString()
            }
            ActivityMonitor.also { asyncManager ->
                params["feature_asyncload_enable"] = asyncManager.isPrefetchEnabled().toString()
                params["feature_asyncload_hit"] = asyncManager.isBlockedUrl().toString()
            }
        }
        return params
    }

    fun addResourceParams(params: MutableMap<String, String>, itemMap: HashMap<String, ResourceItem>): MutableMap<String, String> {
        // With an empty map none of the count or list keys are added. Three items with one cached
        // give all_res_counts 3 and hit_res_counts 1.
        itemMap.values.takeIf { it.size > 0 }?.also { items ->
            var allResCounts = 0
            var hitCacheResCounts = 0
            for (item in items) {
                allResCounts++
                if (item.isCache) {
                    hitCacheResCounts++
                }
            }
            params["all_res_counts"] = allResCounts.toString()
            params["hit_res_counts"] = hitCacheResCounts.toString()
            // If serialising fails, only cache_res_list is missing and the counts already written
            // stay. The stack trace is printed only in non-release builds.
            try {
                params["cache_res_list"] = Gson().toJson(items).toString()
            } catch (t: Throwable) {
                if (!AppContext.isRelease()) {
                    t.printStackTrace()
                }
            }
        }
        return params
    }
}
