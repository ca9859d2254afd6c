/*
 * Collects OS, device, app and locale details into one JSON object for the "DeviceInfo" bridge
 * method. Locale and package lookups share one try block, so a throw leaves the remaining fields
 * at their defaults ("" or 0). The result is still filled and success is always reported. Network
 * status and Build fields are read outside the try and are always present.
 */
package app.jsbridge3

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import app.jsbridge2.BridgeCallback
import app.nimbus.utils.JsonUtils.putSafely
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
        val appIdentifier = AppInfoUtils.getPackageName()
        var appVersion = ""
        var appInstallDuration = 0L
        var localeCountryCode = ""
        var localeLanguageCode = ""

        // Steps run in order, so values set before a throw are kept. For example, the locale codes
        // survive if getApplicationInfo fails.
        try {
            val context: Context = AppContext.getAppContext()
            val resources: Resources = context.resources
            val configuration: Configuration = resources.configuration
            // From API 24 the first entry of the locale list is used; older versions read the
            // single configuration locale.
            val locale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.locales.get(0)
            } else {
                configuration.locale
            }
            localeCountryCode = locale.country
            localeLanguageCode = locale.language
            val packageManager = AppInfoUtils.getPackageManager()
            val applicationInfo =
                packageManager.getApplicationInfo(appIdentifier, 0)
            appName = packageManager.getApplicationLabel(applicationInfo).toString()
            val info: PackageInfo = packageManager.getPackageInfo(
                appIdentifier,
                PackageManager.GET_CONFIGURATIONS
            )
            // versionName can be null and is stored as "" in that case.
            appVersion = info.versionName ?: ""
            // Gives whole seconds since first install: an install 90 500 ms ago gives 90.
            appInstallDuration = (System.currentTimeMillis() - info.firstInstallTime) / 1000
        } catch (t: Throwable) {
            // Stack traces print only in non-release builds; release builds swallow the error
            // silently.
            if (!AppContext.isRelease()) {
                t.printStackTrace()
            }
        }

        result.putSafely("networkStatus", NetworkUtils.isConnected())
        
        result.putSafely("osName", "Android")
        result.putSafely("osVersion", Build.VERSION.RELEASE)
        result.putSafely("deviceName", Build.DEVICE)
        result.putSafely("deviceModel", Build.MODEL)
        
        result.putSafely("appName", appName)
        result.putSafely("appIdentifier", appIdentifier)
        result.putSafely("appVersion", appVersion)
        result.putSafely("appInstallDuration", appInstallDuration)

        result.putSafely("localeCountryCode", localeCountryCode)
        result.putSafely("localeLanguageCode", localeLanguageCode)

        callback.onSuccess(result)
    }
}
