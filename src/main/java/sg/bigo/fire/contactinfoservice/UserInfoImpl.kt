/*
 * Fetches other users' extra profile info over the linkd connection, keeps it in an in-memory LRU
 * cache, and wraps a few social requests (profile update, visitor and relation statistics) as
 * suspend calls. A lookup first takes fresh cache entries, with freshness depending on the type
 * argument, and sends only the missed or forced uids to the server. Each returned entry is stored
 * back in the cache, and the current user's own entry is copied into UserPrefs. Suspend methods
 * park on suspendCancellableCoroutine until a per-request callback class resumes them with the
 * response or null, and null becomes a null result or the code 13.
 */
package sg.bigo.fire.contactinfoservice

import app.event.EventCenter
import flutter.callback.FlutterPageNavigator
import kotlinx.coroutines.suspendCancellableCoroutine
import app.log.LogFacade
import app.net.packet.SeqUriMessage
import app.prefs.AppPref
import app.prefs.UserPrefs
import app.proto.social.BatchGetUserExtraByUidsAck
import protocol.BatchGetUserExtraByUidsReq
import app.proto.social.GetUserExtraInfoAck
import protocol.GetUserExtraInfoReq
import app.proto.social.GetVisitorStatisticsReq
import app.proto.social.GetVisitorStatisticsRes
import app.proto.social.RelationStatisticsReq
import app.proto.social.RelationStatisticsRes
import app.proto.social.UpdateUserExtraAck
import protocol.UpdateUserExtraReq
import app.proto.social.VisitorEventNotifyReq
import app.proto.social.VisitorEventNotifyRes
import linkd.RequestCallback
import services.ServiceLocator
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import app.titan.SharedInstance
import titan.TitanSdk
import androidx.collection.LruCache
import userinfo.UserInfoListener
import userinfo.UserInfoService
import userinfo.UserInfosCallback

class UserInfoImpl : UserInfoService {

    val logTag = "UserInfoImpl"
    /**
     * Freshness window of 180000 ms, used only for type 1 lookups.
     */
    val shortCacheValidMillis = 3 * 60 * 1000L
    /**
     * Freshness window of 900000 ms, used for every type other than 1.
     */
    val longCacheValidMillis = 15 * 60 * 1000L

    // 联系人用户信息缓存
    val userExtraInfoCache = LruCache<Long, UserExtraInfo>(2000)

    /**
     * 获取用户信息
     * @param uids 用户id列表
     * @param listener 结果通知
     */
    override fun getUserExtraInfoByUids(
        uids: List<Long>,
        isInTime: Boolean,
        listener: UserInfosCallback?,
        type: Int
    ) {
        // Holds cache hits plus server results; when isInTime is true every uid is treated as a
        // miss, so the server is always asked.
        val userExtraInfoMap = HashMap<Long, UserExtraInfo>()
        // 最多获取100个用户
        val retrieveUids = ArrayList<Long>()
        for (uid in uids) {
            val cacheInfo = getCachedUserExtraInfo(uid, type)
            if (cacheInfo != null && !isInTime) {
                userExtraInfoMap[uid] = cacheInfo
            } else {
                // The size check runs before the add, so at most 100 uids are queued; with 150
                // misses, uids 101 to 150 are neither requested nor returned.
                if (retrieveUids.size in 0..99) {
                    retrieveUids.add(uid)
                }
            }
        }

        // With no misses no request is sent, and the listener gets only the cached entries at once
        // through the final else.
        if (retrieveUids.size in 1..100) {
            val req = BatchGetUserExtraByUidsReq()
            req.uids = retrieveUids
            req.appId = 93
            req.seqId = 0
            LogFacade.debug(logTag, "getUserExtraInfoByUids req: $req")
            TitanSdk.getInstance().lbsLinkd.send(
                req,
                object : RequestCallback<BatchGetUserExtraByUidsAck>() {
                    override fun onSuccess(res: BatchGetUserExtraByUidsAck) {
                        LogFacade.debug(logTag, "getUserExtraInfoByUids res: $res")
                        // Only resCode 200 merges server entries; any other code still calls the
                        // listener, with just the cache hits.
                        if (200 == res.resCode) {
                            for (userExtraInfo in res.userExtraInfoMap.entries) {
                                // Each entry is cached under its own userBase.uid, not under the
                                // map key.
                                cacheUserExtraInfo(userExtraInfo.value)
                            }
                            userExtraInfoMap.putAll(res.userExtraInfoMap)
                            // If the current user's uid is among the results, their profile is
                            // copied into UserPrefs.
                            userExtraInfoMap[AppPref.instance.uid]?.let {
                                applySelfInfo(it)
                            }
                        }
                        listener?.onResult(userExtraInfoMap)
                    }

                    // The error code is not passed on; the listener receives only the cache hits.
                    override fun onError(errorCode: Int) {
                        listener?.onResult(userExtraInfoMap)
                    }
                })
        } else if (retrieveUids.size > 100) {
            LogFacade.info(logTag, "getUserExtraInfoByUids -> uid list size should in 1~100")
            listener?.onResult(userExtraInfoMap)
        } else {
            listener?.onResult(userExtraInfoMap)
        }
    }

    /**
     * 获取用户信息
     */
    override suspend fun getUserExtraInfoByUidsCoroutinesEx(uidList: List<Long>, isInTime: Boolean, type: Int): Map<Long, UserExtraInfo>? {
        LogFacade.info(logTag, "getUserExtraInfoByUidsCoroutinesEx: uids = $uidList")
        // Up to 100 uids fit one batch, so the result, including a null, comes straight from the
        // single call.
        if (uidList.size <= 100) {
            return getUserExtraInfoByUidsCoroutines(uidList, isInTime, type)
        }
        val all = LinkedHashMap<Long, UserExtraInfo>()
        var offset = 0
        while (offset < uidList.size) {
            // Slices of 100 sent one after another: 250 uids give 0-100, 100-200 and 200-250.
            val end = if (offset + 100 > uidList.size) uidList.size else offset + 100
            val chunk = uidList.subList(offset, end)
            val chunkResult = getUserExtraInfoByUidsCoroutines(chunk, isInTime, type)
            // A failed slice yields null and adds nothing, so the merged map may be partial but is
            // never null.
            all.putAll(chunkResult.orEmpty())
            offset += 100
        }
        LogFacade.verbose(logTag, "getUserExtraInfoByUidsCoroutinesEx: userExtraInfos = $all")
        return all
    }

    override suspend fun getUserExtraInfoByUidsCoroutines(
        uids: List<Long>,
        isInTime: Boolean,
        type: Int
    ): Map<Long, UserExtraInfo>? {
        val userExtraInfoMap = HashMap<Long, UserExtraInfo>()
        val retrieveUids = ArrayList<Long>()
        for (uid in uids) {
            val cacheInfo = getCachedUserExtraInfo(uid, type)
            if (cacheInfo != null && !isInTime) {
                userExtraInfoMap[uid] = cacheInfo
            } else {
                // Same at-most-100 cap as the callback variant above.
                if (retrieveUids.size in 0..99) {
                    retrieveUids.add(uid)
                }
            }
        }

        // Empty retrieveUids skips the request and returns the cache hits.
        if (retrieveUids.size in 1..100) {
            val req = BatchGetUserExtraByUidsReq()
            req.appId = 93
            req.uids = retrieveUids
            LogFacade.debug(logTag, "getUserExtraInfoByUidsCoroutines req: $req")
            getLoginState()
            // Suspends until UidsExtraInfoCallback resumes with the ack, or with null on error;
            // the cast matches the ack type given to that callback.
            val res = suspendCancellableCoroutine<SeqUriMessage?> { continuation ->
                TitanSdk.getInstance().lbsLinkd.send(req, UidsExtraInfoCallback(continuation, req))
            } as BatchGetUserExtraByUidsAck?
            LogFacade.debug(logTag, "getUserExtraInfoByUidsCoroutines res: $res")
            // Unlike the callback variant, a failed request or a non-200 code drops the cache hits
            // and returns null.
            if (res == null) {
                return null
            }
            if (200 == res.resCode) {
                for (userExtraInfo in res.userExtraInfoMap.entries) {
                    cacheUserExtraInfo(userExtraInfo.value)
                }
                userExtraInfoMap.putAll(res.userExtraInfoMap)
                userExtraInfoMap[AppPref.instance.uid]?.let {
                    applySelfInfo(it)
                }
            } else {
                return null
            }
        } else if (retrieveUids.size > 100) {
            LogFacade.info(logTag, "getUserExtraInfoByUidsCoroutines -> uid list size should in 1~100")
            return userExtraInfoMap
        }
        return userExtraInfoMap
    }


    override suspend fun getUserExtraInfoByUidCoroutines(
        uid: Long,
        isInTime: Boolean,
        type: Int
    ): UserExtraInfo? {
        // The cache answers only when isInTime is false and the entry is still fresh for this
        // type.
        val cacheInfo = getCachedUserExtraInfo(uid, type)
        if (!isInTime && cacheInfo != null) {
            return cacheInfo
        }

        val req = GetUserExtraInfoReq()
        req.appId = 93
        req.uid = uid
        req.reserved = 0
        LogFacade.debug(logTag, "getUserExtraInfoByUidCoroutines req: ${req.uri()}")
        getLoginState()
        val res = suspendCancellableCoroutine<SeqUriMessage?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, UserExtraInfoCallback(continuation, req))
        } as GetUserExtraInfoAck?
        LogFacade.debug(logTag, "getUserExtraInfoByUidCoroutines res: $res")
        // Null for no response or any non-200 code; on success the entry is cached and, for the
        // current user, applied to UserPrefs.
        return if (res == null) {
            null
        } else if (200 == res.resCode) {
            cacheUserExtraInfo(res.userInfo)
            if (uid == AppPref.instance.uid) {
                applySelfInfo(res.userInfo)
            }
            res.userInfo
        } else {
            null
        }
    }

    override fun refreshSelfInfo() {
        // Forces a server fetch of the current user's entry with no listener; the effect is the
        // cache update and applySelfInfo on success.
        getUserExtraInfoByUids(listOf(AppPref.instance.uid), true, null)
    }

    override suspend fun updateUserExtraInfo(extraMap: Map<String, String>): Int {
        val req = UpdateUserExtraReq()
        req.appId = 93
        req.extraInfo = extraMap
        LogFacade.debug(logTag, "updateUserExtraInfo req: $req")
        getLoginState()
        val res = suspendCancellableCoroutine<SeqUriMessage?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, UpdateExtraInfoCallback(continuation, req))
        } as UpdateUserExtraAck?
        LogFacade.debug(logTag, "updateUserExtraInfo res: $res")
        // 13 is returned when the callback resumed with null; otherwise the server code is
        // returned as is, and listeners are notified only on 200.
        return if (res == null) {
            13
        } else {
            if (res.resCode == 200) {
                EventCenter.getService(UserInfoListener::class.java).onUserInfoUpdate()
            }
            res.resCode
        }
    }

    override suspend fun getVisitorStatistics(uids: List<Long>): Map<Long, Int>? {
        val req = GetVisitorStatisticsReq()
        req.appId = 93
        req.targetUids = uids.toMutableList()
        LogFacade.debug(logTag, "getVisitorStatistics req: $req")
        getLoginState()
        val res = suspendCancellableCoroutine<SeqUriMessage?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, VisitorStatisticsCallback(continuation, req))
        } as GetVisitorStatisticsRes?
        LogFacade.debug(logTag, "getVisitorStatistics res: $res")
        // Null both for no response and for any non-200 code, so callers cannot tell these apart.
        return if (res == null) {
            null
        } else if (200 == res.resCode) {
            res.statistics
        } else {
            null
        }
    }

    override suspend fun visitorEventNotify(sourceUid: Long, targetUid: Long): Int {
        val req = VisitorEventNotifyReq()
        req.appId = 93
        req.targetUid = targetUid
        req.sourceUid = sourceUid
        LogFacade.debug(logTag, "visitorEventNotify req: $req")
        getLoginState()
        val res = suspendCancellableCoroutine<SeqUriMessage?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, VisitorEventCallback(continuation, req))
        } as VisitorEventNotifyRes?
        LogFacade.debug(logTag, "visitorEventNotify res: $res")
        // Same convention as updateUserExtraInfo: 13 when no response arrived, else the server
        // code.
        return if (res == null) 13 else res.resCode
    }

    override suspend fun getRelationStatistics(uid: Long, dataTypes: List<Int>): Map<Int, Int>? {
        val req = RelationStatisticsReq()
        req.appId = 93
        req.targetUid = uid
        req.dataTypes = dataTypes.toMutableList()
        LogFacade.debug(logTag, "getRelationStatistics req: $req")
        getLoginState()
        val res = suspendCancellableCoroutine<SeqUriMessage?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, RelationStatisticsCallback(continuation, req))
        } as RelationStatisticsRes?
        LogFacade.debug(logTag, "getRelationStatistics res: $res")
        // Statistics are returned only for resCode 200; no response or any other code gives null.
        return if (res == null) {
            null
        } else if (200 == res.resCode) {
            res.statistics
        } else {
            null
        }
    }

    override fun getCachedUserExtraInfo(uid: Long, type: Int): UserExtraInfo? {
        // Stale entries stay in the LRU cache but count as misses until a later fetch overwrites
        // them.
        val userExtraInfo = userExtraInfoCache.get(uid)
        if (userExtraInfo != null) {
            // pulledTimestamp is compared with System.currentTimeMillis, so it is read as epoch
            // milliseconds.
            if (isCacheFresh(userExtraInfo.pulledTimestamp.toLong(), type)) {
                LogFacade.debug(logTag, "getUserExtraInfoFromCache $userExtraInfo")
                return userExtraInfo
            }
        }
        return null
    }

    fun cacheUserExtraInfo(userExtraInfo: UserExtraInfo?) {
        // Entries without info or userBase are skipped, since the key comes from userBase.uid; a
        // later put for the same uid replaces the older entry.
        userExtraInfo?.userBase?.let {
            userExtraInfoCache.put(it.uid, userExtraInfo)
        }
    }

    // 缓存是否新鲜
    fun isCacheFresh(pulledTime: Long, type: Int): Boolean {
        val curTime = System.currentTimeMillis()
        // type 1 使用较短的缓存有效期
        val cacheLimit = if (type == 1) shortCacheValidMillis else longCacheValidMillis
        // Fresh means 0 <= now - pulled < limit; for type 1 (limit 180000), pulled 100000 ms ago
        // is fresh, 180000 ms ago is stale, and a future timestamp is stale too.
        return if (curTime - pulledTime >= cacheLimit) {
            false
        } else if (pulledTime <= curTime) {
            true
        } else {
            false
        }
    }

    /**
     * Reads SharedInstance.instance; each request method calls it before sending and does not use
     * the value.
     */
    fun getLoginState() = SharedInstance.instance

    fun applySelfInfo(loginUser: UserExtraInfo) {
        // shortId, avatarUrl and gender are always overwritten, while signature and name are
        // written only when non-empty, so an empty server value keeps the stored one.
        UserPrefs.INSTANCE.shortId = loginUser.userBase.shortid
        UserPrefs.INSTANCE.avatarUrl = loginUser.userBase.avatarUrl
        if (!loginUser.userBase.signature.isNullOrEmpty()) {
            UserPrefs.INSTANCE.setSignature(loginUser.userBase.signature.toString())
        }
        if (!loginUser.userBase.name.isNullOrEmpty()) {
            UserPrefs.INSTANCE.name = loginUser.userBase.name.toString()
        }
        UserPrefs.INSTANCE.gender = loginUser.userBase.sex.toInt()
        // The navigator is looked up at call time and skipped when ServiceLocator returns none; a
        // null name is passed as an empty string.
        ServiceLocator.get(FlutterPageNavigator::class.java)?.openFlutterPageById(loginUser.userBase.uid, loginUser.userBase.name.orEmpty(), loginUser.userBase.avatarUrl, loginUser.userBase.sex.toInt())
    }
}
