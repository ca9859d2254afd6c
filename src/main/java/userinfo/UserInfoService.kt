package userinfo

import sg.bigo.fire.contactinfoapi.UserExtraInfo

/**
 * Users' profile ("extra") info, read through a cache, and the current user's edits, visits and
 * counts. Registered in ServiceLocator (impl: UserInfoImpl).
 *
 * The abstract members do the work. The callers' other names for the same calls are joined to
 * them below: isInTime (force, loadAll, ...) true skips the cache; type 1 keeps a cached entry
 * 3 minutes, any other type 15.
 */
interface UserInfoService {

    fun getUserExtraInfoByUids(uids: List<Long>, isInTime: Boolean, listener: UserInfosCallback?, type: Int = 1)

    /** Any number of uids, asked for 100 at a time. */
    suspend fun getUserExtraInfoByUidsCoroutinesEx(uidList: List<Long>, isInTime: Boolean, type: Int): Map<Long, UserExtraInfo>?

    suspend fun getUserExtraInfoByUidsCoroutines(uids: List<Long>, isInTime: Boolean, type: Int): Map<Long, UserExtraInfo>?

    suspend fun getUserExtraInfoByUidCoroutines(uid: Long, isInTime: Boolean, type: Int): UserExtraInfo?

    /** The cached entry while it is fresh, else null; never asks the server. */
    fun getCachedUserExtraInfo(uid: Long, type: Int): UserExtraInfo?

    /** Reloads the current user's info from the server into the cache and prefs. */
    fun refreshSelfInfo()

    /** Returns the server's code (200 ok), 13 when no answer came. */
    suspend fun updateUserExtraInfo(extraMap: Map<String, String>): Int

    suspend fun visitorEventNotify(sourceUid: Long, targetUid: Long): Int

    suspend fun getVisitorStatistics(uids: List<Long>): Map<Long, Int>?

    suspend fun getRelationStatistics(uid: Long, dataTypes: List<Int>): Map<Int, Int>?

    // One user.
    suspend fun getUserExtraInfo(uid: Long, force: Boolean): UserExtraInfo? = getUserExtraInfoByUidCoroutines(uid, force, 1)
    suspend fun getUserInfo(uid: Long, loadAll: Boolean): UserExtraInfo? = getUserExtraInfoByUidCoroutines(uid, loadAll, 1)
    suspend fun fetchUserExtraInfo(uid: Long, isInTime: Boolean): UserExtraInfo? = getUserExtraInfoByUidCoroutines(uid, isInTime, 1)
    suspend fun fetchUserInfo(uid: Long, forceFromServer: Boolean): UserExtraInfo? = getUserExtraInfoByUidCoroutines(uid, forceFromServer, 1)
    suspend fun loadUserInfo(uid: Long, isSelf: Boolean): UserExtraInfo? = getUserExtraInfoByUidCoroutines(uid, isSelf, 1)
    suspend fun fetch(uid: Long, isInTime: Boolean): UserExtraInfo? = getUserExtraInfoByUidCoroutines(uid, isInTime, 1)
    suspend fun getUserBaseInfo(uid: Long, mergeFromServer: Boolean): UserExtraInfo? = getUserExtraInfoByUidCoroutines(uid, mergeFromServer, 1)

    // One user, from the cache only (15 minutes).
    fun getUserExtraInfo(uid: Long): UserExtraInfo? = getCachedUserExtraInfo(uid, 0)
    fun getUserInfo(uid: Long): UserExtraInfo? = getCachedUserExtraInfo(uid, 0)
    fun getUserExtraInfoCache(uid: Long): UserExtraInfo? = getCachedUserExtraInfo(uid, 0)
    fun getUserExtraInfoFromCache(uid: Long): UserExtraInfo? = getCachedUserExtraInfo(uid, 0)
    fun fetchCached(uid: Long): UserExtraInfo? = getCachedUserExtraInfo(uid, 0)

    // Many users.
    suspend fun getUserExtraInfoByUids(uids: List<Long>, isInTime: Boolean): Map<Long, UserExtraInfo>? = getUserExtraInfoByUidsCoroutinesEx(uids, isInTime, 1)
    suspend fun getUserInfoMap(uids: List<Long>, isInTime: Boolean, type: Int = 1): Map<Long, UserExtraInfo>? = getUserExtraInfoByUidsCoroutinesEx(uids, isInTime, type)
    suspend fun fetchUserInfos(uids: List<Long>, isInTime: Boolean, type: Int = 1): Map<Long, UserExtraInfo>? = getUserExtraInfoByUidsCoroutinesEx(uids, isInTime, type)
    suspend fun fetchUserInfoMap(uids: List<Long>, isInTime: Boolean): Map<Long, UserExtraInfo>? = getUserExtraInfoByUidsCoroutinesEx(uids, isInTime, 1)
    suspend fun getUserInfos(uids: List<Long>, isInTime: Boolean): Map<Long, UserExtraInfo>? = getUserExtraInfoByUidsCoroutinesEx(uids, isInTime, 1)
    suspend fun getUserInfoList(uids: List<Long>, isInTime: Boolean): Map<Long, UserExtraInfo>? = getUserExtraInfoByUidsCoroutinesEx(uids, isInTime, 1)
    suspend fun queryUserInfos(uids: List<Long>, isInTime: Boolean): Map<Long, UserExtraInfo>? = getUserExtraInfoByUidsCoroutinesEx(uids, isInTime, 1)
    suspend fun getExtraInfoMap(uids: List<Long>, isInTime: Boolean): Map<Long, UserExtraInfo>? = getUserExtraInfoByUidsCoroutinesEx(uids, isInTime, 1)
    suspend fun getUserExtroInfoMap(uids: List<Long>, isInTime: Boolean): Map<Long, UserExtraInfo>? = getUserExtraInfoByUidsCoroutinesEx(uids, isInTime, 1)

    // The current user's edits and visits.
    suspend fun updateUserInfo(extraMap: Map<String, String>): Int = updateUserExtraInfo(extraMap)
    suspend fun submitUserExtraInfo(extraMap: Map<String, String>): Int = updateUserExtraInfo(extraMap)
    suspend fun submitInfo(extraMap: Map<String, String>): Int = updateUserExtraInfo(extraMap)
    suspend fun reportVisitor(viewerUid: Long, targetUid: Long): Int = visitorEventNotify(viewerUid, targetUid)
    suspend fun notifyVisitor(viewerUid: Long, targetUid: Long): Int = visitorEventNotify(viewerUid, targetUid)

    /** After a login: the new user's info is loaded afresh. */
    fun onLoggedIn() = refreshSelfInfo()
}
