/*
 * Web engine network settings, plus URL decisions derived from them. rewriteUrl swaps host
 * fragments through replaceMap when isReplaceEnabled holds. isBlocked matches the host against
 * blackHosts. isWhiteHost checks the first-level domain of a URL, or of its replaceMap peer,
 * against whiteHosts. On parse failures these fall back to the unchanged URL, to not blocked, or
 * to no peer.
 */
package app.web.config

import android.net.Uri
import app.cache.ResourceCache
import app.jsbridge2.BridgeCallbackHub
import app.jsbridge2.BridgeHandler
import app.nimbus.utils.UrlUtils.getFirstLevelDomain
import app.util7.AppContext as AppUtils
import okhttp3.OkHttpClient
import sg.bigo.mobile.android.nimbus.engine.ResourceServer
import webview2.HttpEngine

interface WebConfig {

    val isEnabled: Boolean

    val client: OkHttpClient?

    val server: ResourceServer?

    val fallbackClient: OkHttpClient

    /**
     * Prefers server; otherwise wraps client, or fallbackClient when client is null, in a new
     * HttpEngine on every read.
     */
    val fallbackServer: ResourceServer
        get() = server ?: HttpEngine(if (client != null) client!! else fallbackClient)

    val whiteHosts: Set<String>

    val domains: List<String>

    val listener: NetworkListener

    fun rewriteUrl(url: String): String = try {
        if (isReplaceEnabled) {
            val uri = Uri.parse(url)
            val host = uri.host
            if (host == null) {
                url
            } else {
                var replaceUrl: String? = null
                for ((key, value) in replaceMap) {
                    if (host.contains(key)) {
                        replaceUrl = url.replace(key, value)
                        break
                    }
                }

                replaceUrl ?: url
            }
        } else {
            url
        }
    } catch (t: Throwable) {
        if (!AppUtils.isRelease()) {
            t.printStackTrace()
        }
        url
    }

    /**
     * Blocked when the host contains any blackHosts entry as a substring; a null host or a thrown
     * error means not blocked.
     */
    fun isBlocked(url: String): Boolean = try {
        val uri = Uri.parse(url)
        val host = uri.host
        if (host == null) {
            false
        } else {
            blackHosts.any {
                host.contains(it)
            }
        }
    } catch (t: Throwable) {
        if (!AppUtils.isRelease()) {
            t.printStackTrace()
        }
        false
    }

    /**
     * A null first-level domain returns false without trying the peer URL.
     */
    fun isWhiteHost(url: String): Boolean {
        url.getFirstLevelDomain()?.let {
            if (it in whiteHosts) {
                return true
            }

            val peerUrl = findPeerUrl(url)
            if (peerUrl != null) {
                peerUrl.getFirstLevelDomain()?.let { host ->
                    return host in whiteHosts
                }
            }
        }
        return false
    }

    /**
     * Unlike rewriteUrl, this ignores isReplaceEnabled and matches either side: with a.com mapped
     * to b.com, host x.b.com yields the x.a.com URL. The first matching entry wins.
     */
    private fun findPeerUrl(url: String): String? {
        return try {
            val uri = Uri.parse(url)
            val host = uri.host
            if (host == null) {
                null
            } else {
                // try both directions of the replace map
                for ((key, value) in replaceMap) {
                    if (host.contains(key)) {
                        val newHost = host.replace(key, value)
                        return url.replace(host, newHost)
                    } else if (host.contains(value)) {
                        val newHost = host.replace(value, key)
                        return url.replace(host, newHost)
                    }
                }
                null
            }
        } catch (t: Throwable) {
            null
        }
    }

    val rules: List<BridgeHandler>

    val isCacheEnabled: Boolean

    val isPrefetchEnabled: Boolean

    val rewriteRules: List<BridgeCallbackHub>

    val resourceCache: ResourceCache?

    val isReplaceEnabled: Boolean

    val replaceMap: Map<String, String>

    val blackHosts: Set<String>
}
