package app.terra2

import app.net.AppInfo
import app.util7.AppContext as AppUtils
import app.util7.AppInfoUtils as PackageUtils
import sg.bigo.mobile.android.flutter.terra.adapter.AppBuildMode

class TerraAppInfo : AppInfo {
    override fun getAppId(): String {
        return PackageUtils.getPackageName();
    }

    override fun getAppVersion(): String {
        // The numeric version code is sent as a string.
        return PackageUtils.getVersionCode().toString();
    }

    override fun getChannel(): String {
        return PackageUtils.getVersionName();
    }

    /**
     * Checks run in order Release, Alpha, Debug. A build matching none of them falls back to
     * Release.
     */
    override fun getBuildMode(): AppBuildMode {
        return if (AppUtils.isRelease()) {
            AppBuildMode.Release
        } else if (AppUtils.isAlpha()) {
            AppBuildMode.Alpha
        } else if (AppUtils.isDebugMode()) {
            AppBuildMode.Debug
        } else {
            AppBuildMode.Release
        }
    }

}
