/*
 * Configures and starts the crash SDK. init fills a builder with app identity, upload and version
 * settings, attaches a listener and an info provider, then builds the config and hands it to the
 * SDK's init. CrashUserProvider supplies the uid, key bytes, emulator status and HTTP client when
 * asked. CrashListener forwards crashes and extra data to the top-level report functions, and
 * sends collected info to statistics. uploadInterval is read only inside init, so it must be set
 * before init runs.
 */
package crashreport

import android.app.Application
import app.crash2.CrashSdk as CrashSdkImpl
import app.solrilin.SolriLinManager
import app.config2.CrashConfig
import app.config2.SdkInfoProvider
import env.FeatureFlags
import app.log2.DefaultLogSenderCallback
import okhttp3.OkHttpClient
import app.net2.ReportConfig
import app.stats.StatisticsProxy
import titan.TitanSdk
import app.util7.AppInfoUtils

object CrashSdk {

    var uploadInterval: Long = 0L


    fun init(app: Application) {
        val builder = CrashSdkImpl.builder(app)
            .put("APP_ID", 93)
            .put("SDK_VERSION", "0")
            .put("USER_AGENT", ReportConfig.userAgent)
            .put("UPLOAD_URL_PREFIX", "https://crash.example:8000/logs/upload_log.php?")
            .put("VersionCode", AppInfoUtils.getVersionCode().toString())
            .setDebug(true)
            .setAppStartTime(uploadInterval)
            .apply {
                FeatureFlags.isAlwaysTrue()
                this.setMode(2)
            }
            .setCallback(CrashListener())
            .setConfig(CrashUserProvider())
        val config = builder.build()
        CrashSdkImpl.init(config)
    }


    private fun getCommonParams(): Map<String, String> {
        return emptyMap()
    }

    /**
     * 获取用户uid,cookie等信息
     */
    class CrashUserProvider : SdkInfoProvider {
        override fun getUid(): Long {
            return DefaultLogSenderCallback.getInstance().uid
        }

        /**
         * The emulator check from SolriLinManager is reported as the SDK's debug flag, and the
         * result may be null.
         */
        override fun isDebug(): Boolean? = SolriLinManager.getInstance().isEmulatorSync()

        override fun getKeyBytes(): ByteArray {
            return DefaultLogSenderCallback.getInstance().cookie
        }

        override fun getClient(): OkHttpClient {
            return TitanSdk.getInstance().httpClient.client
        }
    }


    class CrashListener : CrashConfig.Callback {

        /**
         * 发生crash时回调
         * @param throwable 堆栈信息
         * @param crashInfo 附加信息
         */
        override fun onCrashCaptured(
            crashType: Int,
            throwable: Throwable?,
            crashInfo: MutableMap<String, String?>
        ) {
            // Merges the shared parameters into the map the SDK passed in; putAll overwrites any
            // existing key with the same name.
            crashInfo.putAll(getCommonParams())
        }

        override fun onUncaughtException(thread: Thread, throwable: Throwable) {
            reportThreadCrash(thread, throwable)
        }

        override fun onExtraDataReady(params: Map<String, String>?, crashThreadName: String?) {
            // Null arguments are replaced with defaults, so reportCrashParams always gets non-null
            // values.
            reportCrashParams(params ?: mutableMapOf(), crashThreadName ?: "")
        }

        override fun onInfoCollected(map: MutableMap<String, String>) {
            // Collected info goes out as a statistics event under a fixed event id, and the map is
            // passed unchanged.
            StatisticsProxy.reportEvent("050101072", map)
        }

    }
}
