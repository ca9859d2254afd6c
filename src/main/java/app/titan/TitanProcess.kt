/*
 * Startup task that builds the Titan SDK configuration and initialises TitanSdk for the current
 * process. execute first assembles the link config from route, protocol, key and service-code
 * providers. It then places that config in the SDK config with the auth, app, info, HTTP, log and
 * report settings. Finally it chooses the init call from the process name.
 */
package app.titan

import app.linkd3.LbsLinkdConfig
import app.util7.AppContext
import app.util7.ProcessUtils2
import ch.AppConstants
import ch.AuthInfo
import ch.DefaultConfig
import ch.HostRouteConfig
import ch.KnownHostsConfig
import ch.LogDelegate
import ch.ProtocolOptions
import ch.ReportDelegate
import ch.ServiceCodeMap
import ch.UidKeyProvider
import env.FeatureFlags
import titan.SdkConfig
import titan.TitanSdk
import task.BaseTask

class TitanProcess(private val processName: String) : BaseTask("Titan") {

    override fun execute(taskName: String) {
        val sdkConfigBuilder = SdkConfig.Builder()
        // Built first and in full, because setLbsConfig below takes the finished link config and
        // not the builder.
        val lbsLinkdConfig = LbsLinkdConfig.LbsLinkdConfigBuilder().apply {
            setLbsProvider(HostRouteConfig())
            setBlesConfig(ProtocolOptions())
            setTunnelEnabled(false)
            setSecurityProvider(UidKeyProvider())
            setStatEventMap(ServiceCodeMap())
        }.build()


        with(sdkConfigBuilder) {
            setAuthProvider(AuthInfo.getInstance())
            setAppConfig(AppConstants())
            setInfoProvider(DefaultConfig())
            setLbsConfig(lbsLinkdConfig)
            setHttpConfig(KnownHostsConfig())
            AppContext.isRelease()
            setLogDelegate(LogDelegate(false))
            setReportDelegate(ReportDelegate())
        }
        // Built only after every setter has run, so the init calls below receive the complete
        // configuration.
        val config = sdkConfigBuilder.build()

        // The main process passes 2 and the service process passes 3. A process name that matches
        // neither check skips init entirely.
        when {
            ProcessUtils2.isMainProcess(processName) -> {
                TitanSdk.getInstance().init(
                    AppContext.getAppContext(),
                    2,
                    config
                )
            }
            ProcessUtils2.isServiceProcess(processName) -> {
                TitanSdk.getInstance().init(
                    AppContext.getAppContext(),
                    3,
                    config
                )
            }
        }
    }
}
