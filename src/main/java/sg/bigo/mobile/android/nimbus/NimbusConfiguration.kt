/*
 * Implements WebConfig by reading settings from a Builder on each access, so a built configuration
 * follows later changes to that Builder and copyFrom swaps all values at once. Several builder
 * getters return constant false or null, so isEnabled, isCacheEnabled, isPrefetchEnabled and
 * client are fixed by the Builder shown here. Some setters (executor, reporter, logger) change
 * global state right away rather than at build.
 */
package sg.bigo.mobile.android.nimbus

import android.content.Context
import app.web.config.NetworkListener
import app.web.config.NoopNetworkListener
import app.web.config.extensions
import app.web.config.WebConfig
import app.jsbridge2.BridgeCallbackHub
import app.jsbridge2.BridgeHandler
import app.report3.ReportParams
import app.report3.StatManager
import app.report3.StatReporter
import app.nimbus.utils.ConcurrentSets
import app.nimbus.utils.NimbusLogger
import app.cache.ResourceCache
import okhttp3.OkHttpClient
import sg.bigo.mobile.android.nimbus.engine.ResourceServer
import sg.bigo.mobile.android.nimbus.utils.NimbusExecutor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService

class NimbusConfiguration(holder: Builder) : WebConfig {

    /**
     * Holds a reference, not a snapshot; copyFrom replaces it.
     */
    private var holder: Builder = holder

    /**
     * 首次使用时创建的备用 client.
     */
    private val internalHttpClient by lazy {
        // Runs once, on the first read of fallbackClient; the default client is passed through
        // rebuildClient, and because the input is non-null the result is non-null, which the !!
        // relies on.
        NimbusLogger.printer.info("Nimbus", "create internalHttpClient by lazy", null)
        rebuildClient(OkHttpClient.Builder().build())!!
    }

    /**
     * 未启用时禁用 client 的 cache
     */
    fun rebuildClient(client: OkHttpClient?): OkHttpClient? {
        // A null client yields null, so callers can pass the optional client straight through.
        if (null == client) {
            return null
        }

        // isEnabled reads holder.isDebugMode, which returns false, so with this Builder every
        // non-null client takes this branch.
        if (!isEnabled) {
            // Disable client caching.
            NimbusLogger.printer.warn("Nimbus", "client reBuild, disable resource cache", null)
            // newBuilder starts from the existing client's settings, and the original client keeps
            // its cache.
            return client.newBuilder()
                .cache(null)
                .build()
        }

        return client
    }

    fun copyFrom(other: NimbusConfiguration) {
        // Both configurations then share one Builder, so later changes to its lists and sets are
        // seen by both.
        holder = other.holder
    }

    override val fallbackServer: ResourceServer
        get() = super.fallbackServer

    override fun isBlocked(url: String): Boolean = super.isBlocked(url)

    override fun rewriteUrl(url: String): String = super.rewriteUrl(url)

    override fun isWhiteHost(url: String): Boolean = super.isWhiteHost(url)

    override val listener: NetworkListener
        get() = holder.callback

    override val isEnabled: Boolean
        get() = holder.isDebugMode

    override val domains: List<String>
        get() = holder.hosts

    override val resourceCache: ResourceCache?
        get() {
            // Each read calls release, whose body is empty, and the result is always null.
            holder.release()
            return null
        }

    override val rules: List<BridgeHandler>
        get() = holder.listeners

    override val rewriteRules: List<BridgeCallbackHub>
        get() = holder.pageListeners

    override val isReplaceEnabled: Boolean
        get() = holder.isResourceCacheEnabled

    override val replaceMap: Map<String, String>
        get() = holder.headers

    override val whiteHosts: Set<String>
        get() = holder.whitelist

    override val blackHosts: Set<String>
        get() = holder.blacklist

    override val isCacheEnabled: Boolean
        get() = holder.isReporting

    override val server: ResourceServer?
        get() = holder.requestEngine

    override val client: OkHttpClient?
        get() = holder.httpClient

    override val fallbackClient: OkHttpClient
        get() = internalHttpClient

    override val isPrefetchEnabled: Boolean
        get() = holder.isLoggingEnabled

    class Builder(context: Context) {
        private var debug = false
        private var resourceCacheEnabled = false
        /**
         * 10 * 1024 * 1024 = 10485760 bytes, i.e. 10 MiB.
         */
        private var cacheSize: Long = 10 * 1024 * 1024L
        private var cacheDir = "nimbus_res_cache"
        var hosts: List<String> = extensions
            private set
        private var networkListener: NetworkListener = NoopNetworkListener

        /**
         * Concurrent collections let other threads add handlers, headers and hosts while the
         * configuration reads them; rules, rewriteRules, replaceMap, whiteHosts and blackHosts
         * return these objects directly.
         */
        val listeners = CopyOnWriteArrayList<BridgeHandler>()
        val pageListeners = CopyOnWriteArrayList<BridgeCallbackHub>()
        val headers = ConcurrentHashMap<String, String>()
        val whitelist: MutableSet<String> = ConcurrentSets.newConcurrentSet()
        val blacklist: MutableSet<String> = ConcurrentSets.newConcurrentSet()

        /**
         * Constant false regardless of setDebug, and it backs isEnabled.
         */
        val isDebugMode: Boolean
            get() = false

        val isLoggingEnabled: Boolean
            get() = false

        fun release() {

        }

        val callback: NetworkListener
            get() = networkListener

        val isReporting: Boolean
            get() = false

        val isResourceCacheEnabled: Boolean
            get() = resourceCacheEnabled

        /**
         * Stays null, and so does server, until setRequestEngine is called.
         */
        var requestEngine: ResourceServer? = null
            private set

        /**
         * Always null, so client is null and callers fall back to fallbackClient.
         */
        val httpClient: OkHttpClient?
            get() = null

        fun setDebug(debug: Boolean): Builder {
            this.debug = debug
            return this
        }

        fun setRequestEngine(engine: ResourceServer): Builder {
            this.requestEngine = engine
            return this
        }

        fun setCallback(callback: NetworkListener): Builder {
            this.networkListener = callback
            return this
        }

        fun setResourceCacheEnabled(enabled: Boolean): Builder {
            this.resourceCacheEnabled = enabled
            return this
        }

        /**
         * Appends to the existing set; entries already present are kept once.
         */
        fun addWhitelist(list: List<String>): Builder {
            whitelist.addAll(list)
            return this
        }

        /**
         * Sets the shared NimbusExecutor immediately, affecting all users, not just this
         * configuration.
         */
        fun setExecutor(executor: ExecutorService): Builder {
            NimbusExecutor.setExecutor(executor)
            return this
        }

        /**
         * This sets up the global StatManager immediately, so the last Builder to call it wins.
         */
        fun setReporter(reporter: StatReporter, infoProvider: ReportParams): Builder {
            StatManager.init(reporter, infoProvider)
            return this
        }

        /**
         * Replaces the global printer at once, so later log calls anywhere, including the lazy
         * client message, use this logger.
         */
        fun setLogger(logger: NimbusLogger.LogPrinter): Builder {
            NimbusLogger.printer = logger
            return this
        }

        fun build(): NimbusConfiguration {
            // Passes this Builder itself, so setters called after build still reach the returned
            // configuration.
            return NimbusConfiguration(this)
        }

    }
}
