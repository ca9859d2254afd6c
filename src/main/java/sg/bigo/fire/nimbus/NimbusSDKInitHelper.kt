/*
 * Builds the app-wide Nimbus web configuration and installs it through DefaultNimbus, and also
 * serves as that configuration's network callback and statistics reporter. init passes this
 * object, the parameters from createReportInfo, a host whitelist and the shared background
 * executor to the builder, then installs the result. Events reported later go through report into
 * the app's statistics pipeline.
 */
package sg.bigo.fire.nimbus

import android.content.Context
import android.os.Build
import env.FeatureFlags
import io.DefaultRequestEngine
import app.log.LogFacade
import app.prefs.AppPref
import app.report3.ReportParams
import app.report3.StatReporter
import app.stats.StatisticsProxy
import sg.bigo.core.task.AppExecutors
import sg.bigo.mobile.android.nimbus.NimbusConfiguration
import app.util7.AppInfoUtils
import app.util7.AppContext as AppUtils
import app.web.config.DefaultNimbus
import app.web.config.NetworkListener

object NimbusSDKInitHelper : NetworkListener, StatReporter {

    fun init(context: Context) {
        // runCatching catches any Throwable from building or installing, so a failed setup is
        // logged rather than crashing the caller; if build throws, DefaultNimbus.init is never
        // reached.
        runCatching {
            val nimbusBuilder = NimbusConfiguration.Builder(context)
            nimbusBuilder.setCallback(this)
            nimbusBuilder.setDebug(false)
            nimbusBuilder.setRequestEngine(DefaultRequestEngine())
            nimbusBuilder.setReporter(this, createReportInfo())
            nimbusBuilder.setResourceCacheEnabled(true)
            nimbusBuilder.addWhitelist(listOf(
                "webhost1.example",
                "webhost2.example",
                "webhost3.example",
                "webhost4.example",
                "webhost5.example",

                "webhost6.example",
                "webhost7.example",
                "webhost8.example",
                "webhost9.example",
            ))
            nimbusBuilder.setExecutor(AppExecutors.get().backgroundExecutor())
            val nimbusConfiguration = nimbusBuilder.build()
            DefaultNimbus.init(nimbusConfiguration)
        }.onFailure {
            LogFacade.errorWithThrowable(
                "NimbusSDKInitHelper",
                "failed: ${it.message}",
                it
            )
            FeatureFlags.isDisabled()
        }
    }

    override fun onRequest(url: String, method: String) {
        // Only logs the URL and method at error level; the request is otherwise left alone.
        LogFacade.error("NimbusSDKInitHelper", "onJSAccessDeny,url: $url,method: $method")
    }

    override fun report(eventId: String, stat: MutableMap<String, String>?) {
        LogFacade.info(
            "NimbusSDKInitHelper",
            "Report nimbus sdk event: $eventId, params: $stat"
        )
        // current_activity is put first, so a stat entry with the same key overwrites it; with no
        // top activity the value is the empty string.
        val params = mutableMapOf<String, String>().apply {
            put("current_activity", AppUtils.getTopActivity()?.javaClass?.simpleName ?: "")
        }
        stat?.let { params.putAll(it) }
        StatisticsProxy.reportEvent(eventId, params)
    }

    fun createReportInfo(): ReportParams {
        val builder = ReportParams.Builder()
        builder.setVersion(AppInfoUtils.getVersionName())
        builder.setMobile(Build.MODEL)
        builder.setAppName("Fire")
        // The uid is given as a lambda, so it is read each time the reporter invokes it rather
        // than fixed when the builder runs.
        builder.setUid { "${AppPref.getInstance().uid}" }
        return builder.build()
    }
}
