/*
 * Serves the "mine" bridge channel. It answers Flutter's questions about the notification
 * permission and the app version, and starts the update flow when asked. Each query method builds
 * a small map under a fixed key and replies through result.success. init must be called to
 * register SchoolAuthSuccessHandler. That handler turns the school auth success broadcast into a
 * RefreshListener.onRefreshStarted call.
 */
package sg.bigo.fire.flutterservice.bridge

import app.config4.AppInfo
import app.util7.AppContext
import app.event.EventCenter
import flutter.callback.RefreshListener
import app.log.LogFacade
import app.prefs.AppPref
import sg.bigo.fire.R
import sg.bigo.fire.versionupdate.UpdateManager
import app.terra.ArgumentHolder
import app.terra.BridgeResultWrapper
import app.terra.DataCallback
import app.terra.TerraConfig
import app.terra.broadcaster
import app.resources.NotificationHelper
import app.resources.ToastUtil

class MineBridge : BaseBridge() {

    override fun getName(): String {
        return "mine"
    }

    fun getMessagePermission(call: ArgumentHolder<*>, result: BridgeResultWrapper<MutableMap<String, Boolean>>) {
        LogFacade.debug("MineBridge", "getHaveNewMessageNotificationPermission")
        val channelMap = HashMap<String, Boolean>()
        // The permission is reported true only when refreshEnabledState returns exactly 1; any
        // other value reports false.
        channelMap["message_permission"] = NotificationHelper.refreshEnabledState() == 1
        result.success(channelMap)
    }

    fun openMessageSettings(call: ArgumentHolder<*>, result: BridgeResultWrapper<MutableMap<String, Boolean>>) {
        LogFacade.debug("MineBridge", "jumpMessageSettingPage")
        NotificationHelper.openNotificationSettings()
        // Replies with null rather than a map, after asking for the notification settings screen
        // to open.
        result.success(null)
    }

    fun getHasNewVersion(call: ArgumentHolder<*>, result: BridgeResultWrapper<MutableMap<String, Boolean>>) {
        LogFacade.debug("MineBridge", "getHaveNewVersion")
        val channelMap = HashMap<String, Boolean>()
        // The comparison is strict. For example, server 120 against local 118 gives true, while
        // 118 against 118 gives false.
        channelMap["new_version"] = AppPref.getInstance().latestVersionOnServer > AppInfo.getVersionCode()
        result.success(channelMap)
    }

    fun getVersionInfo(call: ArgumentHolder<*>, result: BridgeResultWrapper<MutableMap<String, MutableMap<String, String>>>) {
        LogFacade.debug("MineBridge", "getVersionInfo")
        val innerChannelMap = mutableMapOf<String, String>()
        innerChannelMap["version_name"] = AppInfo.getVersionName()
        // The version code is sent as a string so that both entries share the String value type of
        // the inner map.
        innerChannelMap["version_code"] = AppInfo.getVersionCode().toString()
        val channelMap = mutableMapOf<String, MutableMap<String, String>>()
        channelMap["version_info"] = innerChannelMap
        result.success(channelMap)
    }

    fun updateVersion(call: ArgumentHolder<*>, result: BridgeResultWrapper<MutableMap<String, Boolean>>) {
        LogFacade.debug("MineBridge", "updateVersion")
        // When a download for the stored latest URL and version code is already running, only a
        // toast is shown. Otherwise checkVersion(false) starts a new check. Both calls use the
        // current top activity.
        if (UpdateManager.getInstance(AppContext.getTopActivity()).isDownloading(
                AppPref.getInstance().latestVersionUrl,
                AppPref.getInstance().latestVersionOnServer
            )
        ) {
            ToastUtil.showToastRes(R.string.v1)
        } else {
            UpdateManager.getInstance(AppContext.getTopActivity()).checkVersion(false)
        }
        // Replies with an empty map whichever branch ran.
        result.success(mutableMapOf())
    }

    fun init() {
        registerSchoolAuthListener()
    }

    fun registerSchoolAuthListener() {
        TerraConfig.broadcaster().listen(
            "flutter://bridge/mine/school_auth_suc_notify",
            SchoolAuthSuccessHandler()
        )
    }

    companion object;

    /**
     * The broadcast payload is ignored; any school auth success event starts a refresh.
     */
    class SchoolAuthSuccessHandler : DataCallback {

        override fun onData(data: Any?) {
            LogFacade.info("MineBridge", "school auth suc")
            EventCenter.getService(RefreshListener::class.java).onRefreshStarted()
        }
    }
}
