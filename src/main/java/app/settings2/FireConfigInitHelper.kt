/*
 * Starts the remote settings SDK and carries fetched values into local preferences and statistics.
 * doSettingsInit configures SettingsManager with hourly syncing, registers an update listener, and
 * triggers a sync when the IPC service binds or is already bound. Each sync needs privacy consent.
 * requestSettings posts a JSON body listing the wanted keys and parses the reply into a
 * SettingsResponse. On each update, onSettingsUpdated stores the known keys in SettingsConfig and
 * then republishes the locally broadcast AB flags to StatisticsProxy as extra log info.
 */
package app.settings2

import app.settings.local.LocalBroadcaster
import app.config4.AppInfo
import app.log.LogFacade
import app.log.LogFacadeLite
import app.net2.HttpUtil
import app.prefs.AppPref
import app.settings.SettingsConfig
import app.settings.SettingsManager
import app.stats.StatisticsProxy
import app.util7.AppContext
import app.util7.AppInfoUtils
import env.EnvConfig
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import app.settings.data.SettingsResponse
import sg.bigo.fire.ipc.YYGlobals
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale

object FireConfigInitHelper {
    /**
     * Content type used for the body that requestSettings posts.
     */
    val JSON_MEDIA_TYPE = MediaType.parse("application/json")

    @JvmStatic
    fun doSettingsInit() {
        LogFacade.info("FireConfigInitHelper", "doSettingsInit")
        val requestParams = SettingsConfig.RequestParams()
        EnvConfig.isEnabled()
        // The request parameters are built with enabled set to false.
        requestParams.enabled = false
        requestParams.appId = "https://gray-web-gateway.example/abconfig/config/getIncrementConfigs"
        requestParams.requestUrl = "https://api.example/abconfig/config/getIncrementConfigs"

        val configBuilder = SettingsConfig.Builder()
        configBuilder.setContext(AppContext.getAppContext())
        configBuilder.setParams(requestParams)
        configBuilder.setRequestService(DefaultResolver.INSTANCE)
        // 60 * 60 * 1000 = 3,600,000 ms, so the SDK is told to sync once per hour.
        configBuilder.setInterval(60 * 60 * 1000L)
        val config = configBuilder.build()

        SettingsManager.init(config)

        SettingsManager.addListener(
            { data ->
                onSettingsUpdated(data)
            },
            false,
        )

        // Each time the IPC service binds, a sync is requested, so settings refresh on every bind,
        // not only at init.
        YYGlobals.addIpcApiServiceListener {
            onYYServiceBound()
        }

        // This covers the case where the service was already bound before the listener was added;
        // otherwise the first sync waits for the bind callback.
        if (YYGlobals.isYYServiceBound()) {
            LogFacadeLite.info("FireConfigInitHelper", "initSettingSdk YYGlobals.isBound() updateAppConfig")
            updateSettingsImmediately()
        }
    }

    /**
     * Public entry that fetches synchronously from a given URL and returns the parsed response, or
     * an empty one on failure.
     */
    @JvmStatic
    fun fetchConfig(url: String): SettingsResponse {
        return requestSettings(url)
    }

    private fun onSettingsUpdated(data: app.settings.data.SettingsData) {
        // The fetched values of the requested keys go where the app reads them.
        val values = data.appSettings
        // Each key is written only if present, so absent keys keep their stored values; AB flags
        // are reported even when appSettings is null.
        if (values != null) {
            if (values.has("fire_card")) app.settings2.SettingsConfig.setFireCard(values.optString("fire_card"))
            if (values.has("chat_session_limit_for_unauthenticated_users")) app.settings2.SettingsConfig.sessionLimit = values.optInt("chat_session_limit_for_unauthenticated_users")
            if (values.has("chat_message_limit_for_unauthenticated_users")) app.settings2.SettingsConfig.messageLimit = values.optInt("chat_message_limit_for_unauthenticated_users")
        }
        reportAbFlags()
    }

    private fun onYYServiceBound() {
        LogFacadeLite.info("FireConfigInitHelper", "onYYServiceBound success updateAppConfig")
        updateSettingsImmediately()
    }

    /**
     * Nothing is requested until the user has agreed to the privacy terms; the call only logs in
     * that case.
     */
    fun updateSettingsImmediately() {
        if (AppPref.instance.isPrivacyAgreed) {
            SettingsManager.syncInBackground(true)
        } else {
            LogFacade.info("FireConfigInitHelper", "updateSettingsImmediately -> you have no agree privacy clause!")
        }
    }

    /**
     * Replaces the statistics extra info with an empty map, using the same flag reportAbFlags
     * passes.
     */
    fun resetAbFlags() {
        LogFacade.info("FireConfigInitHelper", "reset ab flags")
        StatisticsProxy.setExtraInfo(LinkedHashMap(), true)
    }

    fun requestSettings(targetUrl: String): SettingsResponse {
        // Stays empty, so the post adds no extra headers.
        val headerMap = HashMap<String, String>(1)
        val requestBodyContent = buildRequestBody()
        val requestBody = RequestBody.create(JSON_MEDIA_TYPE, requestBodyContent)
        try {
            LogFacade.info("FireConfigInitHelper", "start request, url = $targetUrl, requestParams = $requestBodyContent")
            // Waits for the return value of HttpUtil.postSync on the caller's thread.
            val response = HttpUtil.postSync(targetUrl, requestBody, headerMap)
            // A null or unsuccessful response yields an empty SettingsResponse, never null.
            if (response == null || !response.isSuccessful) {
                LogFacade.error("FireConfigInitHelper", "request failed, res = $response")
                return SettingsResponse()
            }
            val responseBody = response.body()?.string()
            // A missing body is parsed as an empty string.
            val responseStr = responseBody ?: ""
            LogFacade.info("FireConfigInitHelper", "request success, data = $responseStr")
            return SettingsManager.parseResponse(responseStr)
        } catch (e: Exception) {
            LogFacade.error("FireConfigInitHelper", "Settings SDK request failed, e = $e")
        }
        // Exceptions also fall through to an empty SettingsResponse, so callers never receive null.
        return SettingsResponse()
    }

    fun buildRequestBody(): String {
        val json = JSONObject()
        // If any put throws, the remaining fields are skipped and the partly filled JSON is still
        // returned.
        try {
            // Locale.CHINA gives language "zh" and country "CN", so language is "zh-CN" while the
            // country field receives "zh".
            val strLanguage = Locale.CHINA.language + "-" + Locale.CHINA.country
            json.put("uid", AppPref.instance.uid)
            json.put("deviceid", AppInfo.getDeviceId())
            json.put("client_version", AppInfoUtils.getVersionName())
            json.put("country", Locale.CHINA.language)
            json.put("lng", 0)
            json.put("lat", 0)
            json.put("platform", 1)
            json.put("keyInfoList", buildKeyInfoList())
            json.put("language", strLanguage)
            json.put("seqid", 0)
            json.put("appid", 93)
            json.put("source", 19)
            json.put("groupname", "fire_group_v1")
            json.put("register_time", 0L)
        } catch (e: Exception) {
            LogFacade.info("FireConfigInitHelper", "create request body info failed, e = $e")
        }
        return json.toString()
    }

    /**
     * Requests four keys; onSettingsUpdated reads back every key except test_key.
     */
    fun buildKeyInfoList(): JSONArray {
        val jb = JSONArray()
        jb.put(buildKeyItem("test_key"))
        jb.put(buildKeyItem("fire_card"))
        jb.put(buildKeyItem("chat_session_limit_for_unauthenticated_users"))
        jb.put(buildKeyItem("chat_message_limit_for_unauthenticated_users"))
        return jb
    }

    /**
     * Wraps one key as {"key": key} for keyInfoList.
     */
    fun buildKeyItem(key: String): JSONObject {
        val itemJson = JSONObject()
        itemJson.put("key", key)
        return itemJson
    }

    /**
     * Example: flags {a, b} become {"group_name":["a","b"]}, stored as a string under abflags_v2;
     * HashSet order may differ.
     */
    fun reportAbFlags() {
        val testFlags = HashSet(LocalBroadcaster.getInstance(AppContext.getAppContext()).getAbFlags())
        val abTestFlagsOld = HashMap<String, Any>()
        abTestFlagsOld["group_name"] = testFlags
        val extraStrParamOld = JSONObject(abTestFlagsOld).toString()

        val extraInfo = LinkedHashMap<String, String>()
        extraInfo["abflags_v2"] = extraStrParamOld
        LogFacade.info("FireConfigInitHelper", "add ab flags into extra log. ab flags = $extraInfo")

        StatisticsProxy.setExtraInfo(extraInfo, true)
    }
}
