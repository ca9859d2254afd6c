/*
 * Sets up the default StatsSdk instance for this process, then configures its stats controller
 * with a user agent, two report endpoints and a DNS resolver, and finally registers a listener
 * whose callbacks do nothing. initialize calls init first and applies every other setting to the
 * instance it has just initialised. The two nested classes are the adapters handed to the SDK
 * during these steps.
 */
package app.device

import app.config.HostResolver
import app.netutil.HttpSender
import app.report2.ReportStatsListener
import app.report2.StatsSdk
import app.util7.AppContext
import app.util7.ProcessUtils2
import sg.bigo.quavonex.dns.HttpDnsResolver
import java.net.InetAddress
import java.net.UnknownHostException

class SdkInitializer {
    fun initialize() {
        StatsSdk.getDefaultInstance()
            .init(AppContext.getAppContext(), DeviceReportConfig(), 93, ProcessUtils2.getProcessName())

        StatsSdk.getDefaultInstance().setDauSendBeforeSave(false)

        (StatsSdk.getDefaultInstance().getStatsController(AppContext.getAppContext()) as HttpSender)
            .setUserAgent("Fire-Android")

        (StatsSdk.getDefaultInstance().getStatsController(AppContext.getAppContext()) as HttpSender)
            .setReportUrls(
                1,
                "https://stats.support.example/stats",
                "http://203.0.113.10:6890/stats"
            )
        (StatsSdk.getDefaultInstance().getStatsController(AppContext.getAppContext()) as HttpSender)
            .setDnsResolver(DnsResolverAdapter())

        StatsSdk.getDefaultInstance().registerCallback(EmptyStatsListener())
    }

    /**
     * Adapts HttpDnsResolver to the HostResolver interface that the stats controller expects.
     */
    internal class DnsResolverAdapter : HostResolver {
        var dnsResolver = HttpDnsResolver()

        /**
         * Returns the addresses found by HttpDnsResolver, or null when the lookup throws
         * UnknownHostException; any other exception propagates to the caller.
         */
        override fun resolve(hostname: String): List<InetAddress>? {
            try {
                return dnsResolver.lookup(hostname)
            } catch (e: UnknownHostException) {
                e.printStackTrace()
            }
            return null
        }


    }

    /**
     * Implements ReportStatsListener with empty bodies, so queued, failed and sent reports trigger
     * nothing here.
     */
    internal class EmptyStatsListener : ReportStatsListener {
        override fun onReportQueued(
            tag: Int,
            eventWaitingTimeList: MutableList<android.util.Pair<String, Long>>?
        ) {
        }

        override fun onReportFailed(
            tag: Int,
            eventWaitingTimeList: MutableList<android.util.Pair<String, Long>>?,
            statusCode: Int,
            message: String?,
            cost: Long,
            dataSize: Int,
            url: String?,
            retryTimes: Int
        ) {
        }

        override fun onReportSent(
            tag: Int,
            eventWaitingTimeList: MutableList<android.util.Pair<String, Long>>?,
            statusCode: Int,
            message: String?,
            cost: Long,
            dataSize: Int,
            url: String?,
            retryTimes: Int
        ) {
        }
    }
}
