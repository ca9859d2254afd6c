/*
 * At most once per process, classifies the launch as a first install, an upgrade or a normal start
 * by comparing the current app version with the one stored in VersionPref. It then writes the
 * current version back as the new last version. The results stay in companion fields that other
 * code reads after init.
 */
package app.version

import android.content.Context
import app.log.LogFacade
import app.util7.AppInfoUtils

class VersionUtils {
    companion object {
        var versionCode = 0; var versionName = ""
        /**
         * lastVersionCode is set on every launch after the first; lastVersionName is set only on
         * an upgrade and otherwise stays empty.
         */
        var lastVersionCode = 0; var lastVersionName = ""
        var initialized = false

        @Synchronized
        fun init(context: Context) {
            // Together with @Synchronized, this flag makes repeated or concurrent calls run the
            // check only once.
            if (initialized) return
            LogFacade.info("VersionUtils", "now init...")
            versionName = AppInfoUtils.getVersionName()
            versionCode = AppInfoUtils.getVersionCode()
            LogFacade.info("VersionUtils", "currName:$versionName, currCode:$versionCode")

            val versionPref = VersionPref.instance
            if (versionPref.isFirstInstall()) {
                versionPref.setIsFirstInstall(false)
                // 2: first install
                setUpgradeState(2)
                versionPref.setInstallVersionName(versionName)
                versionPref.setInstallVersionCode(versionCode)
                versionPref.setLastVersionName(versionName)
                versionPref.setLastVersionCode(versionCode)
                LogFacade.info("VersionUtils", "first install!")
            } else {
                lastVersionCode = versionPref.getLastVersionCode()
                when {
                    // Only the code decides this: a new name with the same code counts as a normal
                    // start. For example, stored 41 and current 42 takes this branch.
                    lastVersionCode != versionCode -> {
                        // 1: upgraded
                        setUpgradeState(1)
                        // Read before the writes below overwrite it, so the field keeps the
                        // previous release's name.
                        lastVersionName = versionPref.getLastVersionName()

                        versionPref.setLastVersionName(versionName)
                        versionPref.setLastVersionCode(versionCode)
                        LogFacade.info("VersionUtils", "upgrade! lastName:$lastVersionName, lastCode:$lastVersionCode")
                    }
                    else -> {
                        LogFacade.info("VersionUtils", "normal...")
                    }
                }
            }
            initialized = true
        }

        fun setUpgradeState(upgradeState: Int) {
        }
    }
}
