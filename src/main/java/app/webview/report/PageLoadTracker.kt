/*
 * Records timing for one WebView page and reports it under pageId. markNavStart sets the baseline,
 * the first onUrlChanged fixes firstUrl and firstLoadTime, and later resource and session times
 * are reported relative to firstLoadTime. In-flight resources sit in pendingResources under a
 * normalized URL until progress 100, an error, a URL override or page finish removes them;
 * onPageFinish reports leftovers as failures and then sends the cache summary.
 */
package app.webview.report

import android.net.Uri
import app.report.PageLoadReport
import app.report.ResourceCacheReport
import app.report.report
import app.util7.AppContext
import app.nimbus.utils.NimbusLogger
import sg.bigo.mobile.android.nimbus.webcache.ResourceItem

class PageLoadTracker(private val pageId: Int) {
    private var navStartTime: Long = 0L
    private var currentUrl: String? = null

    private var firstUrl: String = ""

    private var firstLoadTime: Long = 0L

    /**
     * Raw resource URL to start time, never cleared and read by WebViewInitTime; pendingResources
     * holds only in-flight entries under normalized URLs.
     */
    private val resourceStartTimes = linkedMapOf<String, Long>()
    private val pendingResources = linkedMapOf<String, Long>()
    private val resourceItems = hashMapOf<String, ResourceItem>()
    private var loadStartCost: Long = 0L
    private var loadFinishCost: Long = 0L
    private var readyTime: Long = 0L
    private var observer : ReportObservable? = null

    fun getNavStartTime(): Long = navStartTime

    fun getCurrentUrl(): String? = currentUrl

    fun getFirstUrl(): String = firstUrl

    fun getResourceItems(): HashMap<String, ResourceItem> = resourceItems

    fun getResourceStartTime(url: String): Long? = resourceStartTimes[url]

    fun currentTime(): Long = System.currentTimeMillis()

    fun markNavStart() {
        navStartTime = currentTime()
        PageLoadReport.reportCreate(pageId, navStartTime)
    }

    fun setReadyTime(time: Long) {
        this.readyTime = time
    }

    fun setObserver(observer: ReportObservable?) {
        this.observer = observer
    }

    fun onUrlChanged(url: String) {
        currentUrl = url
        // firstLoadTime doubles as a first-time flag, so only the first URL is recorded; its delay
        // is measured from navStartTime, which stays 0 unless markNavStart ran first.
        if (firstLoadTime == 0L) {
            firstUrl = url
            firstLoadTime = currentTime()
            PageLoadReport.reportLoadUrl(pageId, url, firstLoadTime, firstLoadTime - navStartTime)
        }
    }

    fun onResourceStart(resourceUrl: String) {
        val start = currentTime()
        resourceStartTimes[resourceUrl] = start
        val normalized = normalizeUrl(resourceUrl)
        if (normalized != null) {
            pendingResources[normalized] = start
            PageLoadReport.reportLoadEvent(pageId, "resource_start", normalized, start, start - firstLoadTime)
        }
    }

    fun onResourceCommit(resourceUrl: String) {}

    fun onProgressChanged(resourceUrl: String, newProgress: Int) {
        if (newProgress != 100) {
            return
        }
        val normalized = normalizeUrl(resourceUrl) ?: return
        // Only a matching pending start counts, so a repeated 100 progress for the same URL
        // reports once.
        val start = pendingResources.remove(normalized) ?: return
        val end = currentTime()
        val duration = end - start
        PageLoadReport.reportSuccess(pageId, normalized, resourceUrl, duration, end, end - firstLoadTime)
        observer?.reportTimings(start, duration)
    }

    fun onUrlOverride(url: String) {
        NimbusLogger.printer.error("Nimbus", "WebViewClient shouldOverrideUrlLoading _url: $url", null)
        // Drops in-flight resources without reporting them, so they are not counted as failures at
        // page finish.
        pendingResources.clear()
    }

    fun onResourceError(resourceUrl: String, errCode: Int) {
        val normalized = normalizeUrl(resourceUrl) ?: return
        val start = pendingResources.remove(normalized) ?: return
        val end = currentTime()
        PageLoadReport.reportError(pageId, normalized, resourceUrl, errCode, end - start, end, end - firstLoadTime)
    }

    fun onPageFinish() {
        pendingResources.forEach { (url, start) ->
            PageLoadReport.reportFailure(pageId, url, currentTime(), currentTime() - start)
        }
        pendingResources.clear()
        ResourceCacheReport(pageId, firstUrl, loadStartCost, loadFinishCost, readyTime, resourceItems).report()
    }

    fun reportSessionEvent(event: String, url: String, time: Long) {
        val delay = time - firstLoadTime
        // Any event other than load_start is stored as the finish cost.
        if (event == "load_start") {
            loadStartCost = delay
        } else {
            loadFinishCost = delay
        }
        PageLoadReport.reportLoadEvent(pageId, event, url, time, delay)
    }

    fun normalizeUrl(source: String?): String? = try {
        if (source.isNullOrEmpty()) null else {
            val uri = Uri.parse(source)
            val builder = uri.buildUpon()
            builder.clearQuery()
            kotlin.run {
                val url = builder.build().toString().substringBefore("#").removeSuffix("/")
                if (!url.endsWith(".html")) "$url/index.html" else url
            }

        }
    } catch (err: Throwable) {
        if (!AppContext.isRelease())
            err.printStackTrace()
        null
    }
}
