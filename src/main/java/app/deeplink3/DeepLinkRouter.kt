/*
 * Matches a URI's host to one of the subclass's DeepLinkItems and runs it. It then reports the
 * outcome through LinkReporter. The order is fixed: the item handles the link, then its recorded
 * failure is consumed, then either a rejection or a click is reported.
 */
package app.deeplink3

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.deeplink.LinkReporter
import app.log.LogFacade
import sg.bigo.fire.deeplink.DeepLinkWeihuiActivity

abstract class DeepLinkRouter {
    abstract val linkItems: List<DeepLinkItem>

    /**
     * The scheme must only be non-empty and is not compared. The first item whose hostName equals
     * the host wins.
     */
    fun findLinkItem(scheme: String?, host: String?): DeepLinkItem? {
        if (scheme.isNullOrEmpty() || host.isNullOrEmpty()) return null
        return linkItems.find { TextUtils.equals(host, it.hostName) }
    }

    fun dispatch(activity: Activity, uri: Uri, extras: Bundle?): Boolean {
        // Returns false when nothing matches, so the caller can try another router.
        val item = findLinkItem(uri.scheme, uri.host) ?: return false
        item.handle(activity, uri, extras)

        val failure = item.consumeFailure()
        if (failure != null) {
            // On failure, a DeepLinkWeihuiActivity is closed before the rejection is reported.
            if (activity is DeepLinkWeihuiActivity) {
                activity.finish()
            }
            LinkReporter.reportLinkRejected(DeepLinkWeihuiActivity.getSourceType(extras), uri, failure.reason)
            if (TextUtils.isEmpty(failure.paramKey)) {
                LogFacade.warn("DeepLinkHandler", "dispatch:${item.hostName}")
            } else {
                LogFacade.warn("DeepLinkHandler", "dispatch:${item.hostName}, ${failure.paramKey}=${failure.paramValue}")
            }
        } else {
            // A pending item skips one click report and is reset, so the next dispatch reports
            // normally. The method returns true whether or not the link failed.
            if (!item.pending) {
                LinkReporter.reportLinkClicked(DeepLinkWeihuiActivity.getSourceType(extras), uri)
            } else {
                item.pending = false
            }
        }

        return true
    }

    companion object
}
