/*
 * Supplies app identity to the Terra adapter: the package name as id, the version code as a
 * string, the channel from ChannelUtils, and a build mode derived from AppUtils flags.
 */
package app.terra2

import app.channel.ChannelUtils
import app.net.AppInfo
import app.util7.AppContext as AppUtils
import app.util7.AppInfoUtils as PackageUtils
import sg.bigo.mobile.android.flutter.terra.adapter.AppBuildMode

class TerraAppInfo : AppInfo {
    override val appId: String
        get() = PackageUtils.getPackageName()

    override val appVersion: String
        get() = PackageUtils.getVersionCode().toString()

    override val channel: String
        get() = ChannelUtils.getChannel(AppUtils.getAppContext())

    /**
     * Flags are checked in the order release, alpha, debug, so release wins when several are set,
     * and Release is returned when none is set.
     */
    override val buildMode: AppBuildMode
        get() = if (AppUtils.isRelease()) {
            AppBuildMode.Release
        } else if (AppUtils.isAlpha()) {
            AppBuildMode.Alpha
        } else if (AppUtils.isDebugMode()) {
            AppBuildMode.Debug
        } else {
            AppBuildMode.Release
        }

}
