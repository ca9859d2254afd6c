package app.deeplink

import android.net.Uri
import app.stats.StatisticsProxy
import app.deeplink4.DeepLinkUtils

/**
 * The report for link,such as first receive,clicked, etc.
 */
public object LinkReporter {

    /**
     * All three reports share one event id and are told apart by action: 0 received, 1 clicked, 2
     * rejected. Here the caller supplies linkSource. When it is null, the link_source key is left
     * out.
     */
    @JvmStatic
    public fun reportLinkReceived(sourceType: Byte, linkSource: String?, uri: Uri?) {
        val eventParamMap: MutableMap<String, String> = HashMap(3)
        eventParamMap["action"] = "0"
        eventParamMap["source_type"] = sourceType.toString()
        if (linkSource != null) {
            eventParamMap["link_source"] = linkSource
        }
        eventParamMap["link"] = uri?.toString() ?: ""
        StatisticsProxy.reportEvent("050103101", eventParamMap)
    }

    /**
     * Reports that a link was clicked.
     *
     * @param sourceType The source which link comes from.
     * @param uri The full link.
     */
    @JvmStatic
    public fun reportLinkClicked(sourceType: Byte, uri: Uri?) {
        val eventParamMap: MutableMap<String, String> = HashMap()
        eventParamMap["action"] = "1"
        eventParamMap["source_type"] = sourceType.toString()
        var linkSource: String? = null
        // Unlike reportLinkReceived, the source is derived from the URI itself. It is left out
        // when the URI is null or yields none.
        if (uri != null) linkSource = DeepLinkUtils.getLinkSource(uri)
        if (linkSource != null) eventParamMap["link_source"] = linkSource
        // A null URI is sent as an empty string, so the link key is always present.
        eventParamMap["link"] = uri?.toString() ?: ""
        StatisticsProxy.reportEvent("050103101", eventParamMap)
    }

    /**
     * Report the rejected process.
     * @param sourceType Where the link comes from.
     * @param uri The Uri which is rejected.
     * @param reason Why the Uri is rejected.
     */
    @JvmStatic
    public fun reportLinkRejected(sourceType: Byte, uri: Uri?, reason: Int) {
        val eventParamMap: MutableMap<String, String> = HashMap()
        eventParamMap["action"] = "2"
        eventParamMap["source_type"] = sourceType.toString()
        var linkSource: String? = null
        if (uri != null) linkSource = DeepLinkUtils.getLinkSource(uri)
        if (linkSource != null) eventParamMap["link_source"] = linkSource
        eventParamMap["link"] = uri?.toString() ?: ""
        // Only rejections carry a reason, sent as its decimal string.
        eventParamMap["reason"] = reason.toString()
        StatisticsProxy.reportEvent("050103101", eventParamMap)
    }

}
