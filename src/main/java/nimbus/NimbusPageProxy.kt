/*
 * Decorates a WebEngine so that every page load first passes through URL rewriting. Hosts outside
 * the trusted list are sent through a redirect page that carries the target as an encoded
 * parameter. All other WebEngine calls go straight to the delegate. After destroy runs, the closed
 * flag turns later loadUrl calls into no-ops, and any exception from rewriting or loading is
 * swallowed.
 */
package nimbus

import android.text.TextUtils
import app.melrivo.UrlRewriter
import app.jsbridge2.BridgeCallbackHub
import app.jsbridge2.BridgeHandler
import app.log.LogFacade
import app.web.WebEngine
import webbridge.WebUtils
import java.net.URI
import java.net.URISyntaxException
import java.net.URLEncoder

class NimbusPageProxy(private val delegate: WebEngine) : WebEngine {
    /**
     * Set only by destroy and never reset, so a destroyed proxy stays closed.
     */
    var closed = false

    override fun loadUrl(url: String) {
        if (closed) {
            return
        }
        try {
            delegate.loadUrl(transformUrl(url))
        } catch (e: Exception) {

        }
    }

    override fun registerMethod(
        method: BridgeHandler
    ) {
        delegate.registerMethod(method)
    }

    override fun registerObservable(observable: BridgeCallbackHub) {
        delegate.registerObservable(observable)
    }

    override val id: Int
        get() = delegate.id

    override fun canGoBack() = delegate.canGoBack()

    override fun goBack() = delegate.goBack()

    override fun reload() = delegate.reload()

    override fun getTitle() = delegate.getTitle()

    override fun getUrl() = delegate.getUrl()

    override fun destroy() {
        closed = true
        delegate.destroy()
    }

    override fun getView() = delegate.getView()

    override fun getHistory() = delegate.getHistory()

    fun transformUrl(url: String?) = buildTransitUrl(url)

    /**
     * Rewrites both the redirect prefix and the target, then asks applyTransitPrefix whether the
     * prefix is needed. A changed result is rebuilt as the prefix plus the UTF-8 URL-encoded
     * target, so the target's own query characters survive inside the redirect parameter. An
     * unchanged result goes to normalizeRedirectUrl.
     */
    fun buildTransitUrl(url: String?): String {
        val jumpPrefix = UrlRewriter.rewriteUrl("https://h5-static.redirect.example/live/fire/app-redirect/index.html?redirect_url=")
        val fixUrl = UrlRewriter.rewriteUrl(url)
        LogFacade.debug("NimbusPageProxy", "getTransitUrl: $jumpPrefix$fixUrl")
        val allowUrlList = WebUtils.getTrustedDomains()
        val transitUrl = applyTransitPrefix(fixUrl, jumpPrefix, allowUrlList)
        if (transitUrl != fixUrl) {
            return jumpPrefix + URLEncoder.encode(fixUrl, "utf-8")
        }
        return WebUtils.normalizeRedirectUrl(transitUrl)
    }

    /**
     * Returns url unchanged when it is empty, when it is a javascript: URL, or when the prefix is
     * empty. It adds the prefix when no host can be parsed. Otherwise it adds the prefix unless
     * some whitelist entry matches the host, so a null or empty whitelist prefixes every URL that
     * has a host.
     */
    fun applyTransitPrefix(url: String?,
                           transitUrlPrefix: String?,
                           hostWhiteList: List<String>?): String? {
        if (TextUtils.isEmpty(url)) {
            return url
        }
        if (url?.startsWith("javascript:") == true) {
            return url
        }
        if (TextUtils.isEmpty(transitUrlPrefix)) {
            return url
        }
        val host = extractHost(url ?: "")
        if (TextUtils.isEmpty(host)) {
            return transitUrlPrefix + url
        }
        var needTransit = true
        if (hostWhiteList != null && hostWhiteList.isNotEmpty()) {
            for (whiteHost in hostWhiteList) {
                if (isHostMatched(host, whiteHost)) {
                    needTransit = false
                    break
                }
            }
        }
        return if (needTransit) transitUrlPrefix + url else url
    }

    /**
     * Matches equal hosts or subdomains, ignoring case. The entry "b.c" (or ".b.c") matches "b.c"
     * and "a.b.c" but not "ab.c", because the suffix keeps the leading dot. An empty entry never
     * matches.
     */
    private fun isHostMatched(host: String, whiteHost: String): Boolean {
        if (whiteHost.isEmpty()) {
            return false
        }
        if (host.equals(whiteHost, ignoreCase = true)) {
            return true
        }
        val suffix = if (whiteHost.startsWith(".")) whiteHost else ".$whiteHost"
        return host.endsWith(suffix, ignoreCase = true)
    }

    /**
     * Yields "" for unparseable input and for URIs without a host, such as relative paths.
     */
    fun extractHost(url: String?): String {
        try {
            val uri = URI(url)
            return uri.host ?: ""
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }
        return ""
    }
}
