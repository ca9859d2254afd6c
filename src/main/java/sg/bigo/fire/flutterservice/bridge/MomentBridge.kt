package sg.bigo.fire.flutterservice.bridge

import flutter.callback.SignalListener
import flutter.callback.UserInfoListener
import app.config4.UrlConfig
import coroutine.AppScope
import app.event.EventCenter
import kotlinx.coroutines.launch
import app.resources.UrlBuilder
import app.log.LogFacade
import app.prefs.AppPref
import app.radar.RadarBlacklistApi
import services.ServiceLocator
import share.ShareManager
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.radarserviceapi.proto.BlackOptionType
import sg.bigo.fire.radarserviceapi.proto.BlackType
import sg.bigo.fire.radarserviceapi.proto.RelationType
import app.terra.ArgumentHolder
import app.terra.BridgeResultWrapper
import app.terra.broadcaster
import app.terra.DataCallback
import app.terra.TerraConfig
import app.calratro.UidHelper
import userinfo.UserInfoService
import app.util7.AppContext
import app.util7.ResourceUtils

class MomentBridge : BaseBridge() {

    /**
     * The returned name is also used to build every broadcast and listen channel in this class, so
     * changing it moves all of them.
     */
    override fun getName(): String {
        return "moment"
    }

    /**
     * Answers {"result_code": 200} only when isBlacklisted returns true; false, null or a missing
     * RadarBlacklistApi service all give -1.
     */
    fun followUser(call: ArgumentHolder<*>, result: BridgeResultWrapper<Map<String, Int>>) {
        val uid = UidHelper.normalizeUid(call.getByKey("uid") as Long?)
        val opType = call.getByKey("follow_user_op_type") as Int?
        if (uid == null || opType == null || uid == 0L) {
            result.success(null)
            return
        }
        AppScope.scope.launch {
            val isSuccess = ServiceLocator.get(RadarBlacklistApi::class.java)?.isBlacklisted(uid, opType)
            var resultCode = -1
            if (isSuccess == true) {
                resultCode = 200
            }
            val resultMap: MutableMap<String, Int> = HashMap()
            resultMap["result_code"] = resultCode
            result.success(resultMap)
        }
    }

    /**
     * The answer is the Boolean from updateBlack, or null when the service is not registered.
     */
    fun blackUser(call: ArgumentHolder<*>, result: BridgeResultWrapper<Boolean>) {
        val uid = UidHelper.normalizeUid(call.getByKey("uid") as Long?)
        val opType = call.getByKey("black_user_op_type") as Int?
        if (uid == null || opType == null || uid == 0L) {
            result.success(null)
            return
        }

        // Only an op type equal to AddBlack.value adds a block; any other integer, for example an
        // unknown 7, falls through to RemoveBlack.
        var blackOptionType = BlackOptionType.RemoveBlack
        if (opType == BlackOptionType.AddBlack.value) {
            blackOptionType = BlackOptionType.AddBlack
        }
        AppScope.scope.launch {
            val isSuccess = ServiceLocator.get(RadarBlacklistApi::class.java)?.updateBlack(
                    listOf(uid),
                    BlackType.BroadcastAndMessage,
                    blackOptionType
            )
            result.success(isSuccess)
        }
    }

    fun getUserInfos(call: ArgumentHolder<*>, result: BridgeResultWrapper<Map<Long, Map<String, String>>>) {
        // A value that is not a list becomes null through the safe cast; the element type is not
        // checked at runtime.
        val uid: List<Long>? = call.getByKey("uid") as? MutableList<Long>
        val uidList = UidHelper.filterValidUids(uid)
        LogFacade.verbose(TAG, "getUserInfos(), uid = $uid")
        AppScope.scope.launch {
            val userInfos = ServiceLocator.get(UserInfoService::class.java)?.queryUserInfos(uidList, false)
            // Both a missing service and an empty answer produce null rather than an empty map.
            if (userInfos.isNullOrEmpty()) {
                result.success(null)
            } else {
                val resultMap: MutableMap<Long, Map<String, String>> = HashMap()
                for (entry in userInfos) {
                    // Keys come from userBase.uid inside each record, not from the key of the
                    // returned map.
                    resultMap[entry.value.userBase.uid] = buildUserInfoMap(entry.value)
                }
                result.success(resultMap)
            }
        }
    }
    fun getFollowInfos(call: ArgumentHolder<*>, result: BridgeResultWrapper<Map<Long, String>>) {
        // The relation query uses the filtered uidList, while the answer loops over the raw list.
        val uid: List<Long>? = call.getByKey("uid") as? MutableList<Long>
        val uidList = UidHelper.filterValidUids(uid)
        LogFacade.debug(TAG, "getFollowInfos(), uid = $uid")
        val map: MutableMap<Long, String> = HashMap()
        AppScope.scope.launch {
            val relations = ServiceLocator.get(RadarBlacklistApi::class.java)?.queryRelations(
                    AppPref.getInstance().uid, uidList, RelationType.FOLLOW
            )
            // Every id in the raw list gets an entry: "1" when the relations map holds a non-null
            // value for it, otherwise "0". If the argument was null or not a list, the answer is
            // an empty map.
            if (uid != null) {
                for (eachId in uid) {
                    map[eachId] = (if (relations?.get(eachId) != null) 1 else 0).toString()
                }
            }
            result.success(map)
        }
    }

    /**
     * Nullable name and school fields become empty strings, numbers become decimal strings, and
     * the official flag becomes "1" or "0".
     */
    private fun buildUserInfoMap(userExtraInfo: UserExtraInfo): Map<String, String> {
        val resultMap: MutableMap<String, String> = HashMap()
        resultMap["uid"] = userExtraInfo.userBase.uid.toString()
        resultMap["name"] = userExtraInfo.userBase.name ?: ""
        resultMap["avatarUrl"] = userExtraInfo.userBase.avatarUrl
        resultMap["sex"] = userExtraInfo.userBase.sex.toString()
        resultMap["school_id"] = userExtraInfo.userSchool.schoolId.toString()
        resultMap["school_name"] = userExtraInfo.userSchool.schoolName ?: ""
        resultMap["school_auth_status"] = userExtraInfo.userSchool.authStatus.toString()
        resultMap["academy_id"] = userExtraInfo.userSchool.academyId.toString()
        resultMap["academy_name"] = userExtraInfo.userSchool.academyName ?: ""
        resultMap["auditing_school_id"] = userExtraInfo.userSchool.auditingSchoolId.toString()
        resultMap["auditing_school_name"] = userExtraInfo.userSchool.auditingSchoolName.toString()
        resultMap["short_id"] = userExtraInfo.userBase.shortid.toString()
        resultMap["official_flag"] = if (userExtraInfo.userBase.isMomentOfficial) "1" else "0"
        return resultMap
    }

    /**
     * Forwards the whole argument map to UserInfoListener.onUserInfoLoaded and always answers
     * true. The cast throws if the argument is not a map.
     */
    fun persistSettings(call: ArgumentHolder<*>, result: BridgeResultWrapper<Boolean>) {
        val arg = call.castValue() as Map<String, Any>
        EventCenter.getService(UserInfoListener::class.java).onUserInfoLoaded(arg)
        result.success(true)
    }

    /**
     * Same as persistSettings, except the map goes to onUserInfoUpdated.
     */
    fun clearSettings(call: ArgumentHolder<*>, result: BridgeResultWrapper<Boolean>) {
        val arg = call.castValue() as Map<String, Any>
        EventCenter.getService(UserInfoListener::class.java).onUserInfoUpdated(arg)
        result.success(true)
    }

    fun shareMoment(call: ArgumentHolder<*>, result: BridgeResultWrapper<Boolean>) {
        val arg = call.castValue() as Map<String, Any>
        val shareType: String
        val postShareType = arg["post_share_type"] as? Int
        // Maps the Flutter share code to the string expected by ShareManager, for example 1
        // becomes "2" and 3 becomes "4". Any other code, or none, leaves shareType empty and skips
        // sharing.
        shareType = when (postShareType) {
            1 -> "2"
            2 -> "1"
            3 -> "4"
            4 -> "5"
            else -> ""
        }
        if (shareType.isNotEmpty()) {
            val topActivity = AppContext.getTopActivity()
            // With no top activity nothing is shared, but the call still answers true.
            if (topActivity != null) {
                val postContent = call.getByKey("post_content") as String? ?: ""
                val postUserName = call.getByKey("user_name") as String? ?: ""
                val thumb = call.getByKey("post_pic_url") as String? ?: ""
                val postId = call.getByKey("post_id") as String? ?: ""
                val postLikeNum = call.getByKey("post_like_num") as String?
                val likeCountStr = postLikeNum?.let { it.toIntOrNull() }
                // An empty post text falls back to the v6 template filled with the author name.
                val title = if (postContent.isEmpty()) ResourceUtils.getFormattedString(R.string.v6, postUserName) else postContent
                // Only a count of exactly 0 selects the v5 text; any other number, and also null,
                // is formatted into v4.
                val content = if (likeCountStr == null || likeCountStr != 0) ResourceUtils.getFormattedString(R.string.v4, likeCountStr) else ResourceUtils.getString(R.string.v5)
                val params = ShareManager.ShareParams()
                params.title = title
                params.summary = content
                // The post id is added to the live index URL under the "id" parameter.
                params.linkUrl = UrlBuilder.build(UrlConfig.getLiveIndexUrl(), "id", postId)
                params.shareType = shareType
                params.showUninstallToast = true
                if (thumb.isEmpty()) {
                    params.imageUrl = UrlConfig.getDefaultShareImageUrl()
                } else {
                    params.imageUrl = thumb
                }
                LogFacade.debug(TAG, "shareType: $shareType, title: $title, subTitle: $content, shareImageUrl:${params.imageUrl}, shareLink:${params.linkUrl}")
                ShareManager.getInstance().shareWithDownload(topActivity, params)
            }
        }
        // Answers true in every path, whether or not a share sheet was shown.
        result.success(true)
    }

    /**
     * The "data" argument must be a String or the cast throws. It picks the channel that receives
     * the later GeeTest result.
     */
    fun showGeeTest(call: ArgumentHolder<*>, result: BridgeResultWrapper<Map<String, ByteArray?>>) {
        val scene = call.getByKey<Any>("data") as String
        LogFacade.info(TAG, "showGeeTest() scene = $scene")
        val baseActivity = AppContext.getTopActivity() as? BaseActivity
        // The "change_phone" scene passed here is fixed, whatever scene Flutter sent. Nothing runs
        // if the top activity is not a BaseActivity.
        baseActivity?.startGeetest("change_phone") {
            LogFacade.debug(TAG, "start show geetest: $it")
            val responseData = mapOf("data" to it)
            // Scenes other than these two finish the check but broadcast nothing.
            if (scene == "geetest_type_replace_phone_number") {
                val broadcaster = TerraConfig.broadcaster()
                broadcaster.broadcast("flutter://bridge/${getName()}/replay_geetest_notify", responseData)
            } else if (scene == "geetest_type_pre_replace_phone_number") {
                val broadcaster = TerraConfig.broadcaster()
                broadcaster.broadcast("flutter://bridge/${getName()}/replay_geetest_result_notify", responseData)
            }
        }
        // Answers an empty map immediately; the GeeTest outcome arrives later only through the
        // broadcast.
        result.success(emptyMap())
    }

    fun hideGeeTest(call: ArgumentHolder<*>, result: BridgeResultWrapper<Map<String, ByteArray?>>) {
        LogFacade.info(TAG, "hideGeeTest")
        val baseActivity = AppContext.getTopActivity() as? BaseActivity
        baseActivity?.dismissGeetest()
        result.success(emptyMap())
    }

    /**
     * Each call registers another CardEditListener on the same channel.
     */
    fun registerListeners() {
        TerraConfig.broadcaster().listen("flutter://bridge/${getName()}/social_card_published", CardEditListener())
    }


    // registerCardEditListener listener
    class CardEditListener : DataCallback {
        /**
         * The broadcast payload is ignored; any data on the channel only triggers
         * SignalListener.onSignal.
         */
        override fun onData(data: Any?) {
            LogFacade.debug(TAG, "registerCardEditListener -> ")
            EventCenter.getService(SignalListener::class.java).onSignal()
        }
    }

    companion object {
        private const val TAG = "MomentBridge"
    }
}
