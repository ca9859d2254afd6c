/*
 * Opens links with host web in the app's webview route, but only when the url query parameter
 * decodes to an http or https page on an accepted host; otherwise it records a failure and returns
 * without navigating.
 */
package app.deeplink3

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import app.config4.UrlConfig
import app.router.SRouter
import app.web.config.DefaultNimbus
import webbridge.WebUtils
import java.net.URI

class WebDeepLinkHandler : DeepLinkRouter() {
    private val items: MutableList<DeepLinkItem> = ArrayList(4)

    init {
        items.add(WebDeepLinkItem())
    }

    override val linkItems: List<DeepLinkItem> get() {
        return items
    }

    companion object {
        private const val host = "web"

        val paths: Array<String> = arrayOf<String>(
            host
        )
    }

    class WebDeepLinkItem : DeepLinkItem() {
        override val hostName: String get() {
            return host
        }

        override fun handle(activity: Activity, uri: Uri, extras: Bundle?) {
            val url: String? = uri.getQueryParameter("url")
            // The check runs on the decoded url, and decodeParam is applied again below with the
            // same arguments, so the address that was checked is the one passed to the webview.
            if(url == null || url.isEmpty() || !isTrustedPage(decodeParam("WebDeepLinkHandler", url))){
                recordFailure(2,"url",url)
                return
            }

            val builder = SRouter.getInstance()
                .build("/fire/webview")
            builder.withString(
                "url",  decodeParam("WebDeepLinkHandler", url))
            builder.navigate(activity)
        }

        /** An http(s) page on the app's H5 host, its redirect page's host or a host its web code trusts. */
        private fun isTrustedPage(url: String): Boolean {
            // A string that URI cannot parse, or one with no host such as a relative address, is
            // rejected instead of throwing.
            val page = runCatching { URI(url) }.getOrNull() ?: return false
            val host = page.host ?: return false
            // Trusted domains match exactly or as a parent domain, so for a.com both a.com and
            // x.a.com pass while xa.com does not.
            return (page.scheme == "http" || page.scheme == "https") && (host == URI(UrlConfig.H5_HOST).host
                    || host == "h5-static.redirect.example" || DefaultNimbus.settings.isWhiteHost(url)
                    || WebUtils.getTrustedDomains().any { host == it || host.endsWith(".$it") })
        }
    }
}
