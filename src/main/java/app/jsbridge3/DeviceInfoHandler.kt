package app.jsbridge3

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import app.common.safePut
import app.common.safePutBoolean
import app.common.safePutLong
import app.jsbridge2.BridgeCallback
import app.jsbridge2.BridgeHandler
import app.util7.AppContext
import app.util7.AppInfoUtils
import app.util7.NetworkUtils
import org.json.JSONObject
import java.util.Locale

/**
 * Description: 设备信息
 **/
class DeviceInfoHandler : BridgeHandler {

    override fun getMethodName(): String {
        return "DeviceInfo"
    }

    override fun handle(params: JSONObject, callback: BridgeCallback) {
        val result = JSONObject()

        var appName = ""
        val appIdentifier = AppInfoUtils.packageName2
        var appVersion = ""
        var appInstallDuration = 0L
        var localeCountryCode = ""
        var localeLanguageCode = ""

        try {
            val context: Context = AppContext.appContext
            val resources: Resources = context.resources
            val configuration: Configuration = resources.configuration
            val locale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.locales.get(0)
            } else {
                configuration.locale
            }
            localeCountryCode = locale.country
            localeLanguageCode = locale.language
            val packageManager = AppInfoUtils.packageManager2
            val applicationInfo =
                packageManager.getApplicationInfo(appIdentifier, 0)
            appName = packageManager.getApplicationLabel(applicationInfo).toString()
            val info: PackageInfo = packageManager.getPackageInfo(
                appIdentifier,
                PackageManager.GET_CONFIGURATIONS
            )
            appVersion = info.versionName
            appInstallDuration = (System.currentTimeMillis() - info.firstInstallTime) / 1000
        } catch (t: Throwable) {
            if (!AppContext.isRelease) {
                t.printStackTrace()
            }
        }

        result.safePutBoolean("networkStatus", NetworkUtils.isConnected)
        
        result.safePut("osName", "Android")
        result.safePut("osVersion", Build.VERSION.RELEASE)
        result.safePut("deviceName", Build.DEVICE)
        result.safePut("deviceModel", Build.MODEL)
        
        result.safePut("appName", appName)
        result.safePut("appIdentifier", appIdentifier)
        result.safePut("appVersion", appVersion)
        result.safePutLong("appInstallDuration", appInstallDuration)

        result.safePut("localeCountryCode", localeCountryCode)
        result.safePut("localeLanguageCode", localeLanguageCode)

        callback.onSuccess(result)
    }
}
