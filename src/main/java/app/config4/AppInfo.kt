package app.config4

import app.util7.AppContext
import app.util7.AppInfoUtils
import sg.bigo.fire.utils.deviceid.DeviceIdHelper

/** This install's identity for requests and reports: device id and app version. */
object AppInfo {

    @JvmStatic
    fun getDeviceId(): String = DeviceIdHelper.getDeviceId(AppContext.getAppContext())

    @get:JvmName("versionCodeValue")
    @JvmStatic
    val versionCode: Int
        get() = AppInfoUtils.getVersionCode()

    @JvmStatic
    fun getVersionCode(): Int = AppInfoUtils.getVersionCode()

    @JvmStatic
    fun getVersionName(): String = AppInfoUtils.getVersionName()
}
