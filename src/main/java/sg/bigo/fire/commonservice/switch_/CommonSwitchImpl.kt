/*
 * Fetches and updates per-user switch statuses through linkd requests, and keeps the fetched
 * values in an in-memory cache. Both network methods wrap the callback-based send in
 * suspendCancellableCoroutine, and the callback classes resume it with the response, or with null
 * on error. The non-suspending reads only consult the cache, so a type has no value until a fetch
 * has returned one. Updating a switch does not touch the cache.
 */
package sg.bigo.fire.commonservice.switch_

import linkd.RequestCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import app.log.LogFacade
import app.titan.SharedInstance
import app.net.packet.SeqUriMessage
import app.prefs.AppPref
import oj.proto.PCS_UpdateUserSwitchReq
import oj.proto.PCS_UpdateUserSwitchRes
import oj.proto.PCS_UserSwitchListReq
import oj.proto.PCS_UserSwitchListRes
import coroutine.AppScope
import titan.TitanSdk
import app.ranking.RecommendStore

class CommonSwitchImpl : RecommendStore {
    /**
     * Maps a switch type to the last status a fetch returned for it; only fetchIndexMap writes it.
     */
    private val statusCache = mutableMapOf<Int, Int>()

    /**
     * 从网络更新开关列表
     * @param typeList 需要拉取的开关列表 list
     * @return 开关状态映射
     */
    override suspend fun fetchIndexMap(typeList: List<Int>): Map<Int, Int> {
        // An empty list returns an empty map without sending a request.
        if (typeList.isNullOrEmpty()) return mutableMapOf()

        val req = PCS_UserSwitchListReq()
        req.appId = APP_ID
        req.uid = AppPref.instance.uid
        req.switchTypes = typeList.toMutableList()
        LogFacade.debug(TAG, "getSwitchStatusFromNet, req = $req")
        SharedInstance.instance
        val res: PCS_UserSwitchListRes? = suspendCancellableCoroutine { cont ->
            TitanSdk.getInstance().lbsLinkd.send(req, GetSwitchStatusCallback(cont, req))
        }

        LogFacade.debug(TAG, "getSwitchStatusFromNet, res = $res")

        // On an error (null) or a non-200 code, an empty map is returned and the cache keeps its
        // old values.
        if (res == null || res.rescode != 200) {
            return mutableMapOf()
        }

        val map = mutableMapOf<Int, Int>()
        for (type in typeList) {
            // Types missing from the response are left out. For example, a request for [1, 2]
            // answered with {1: 0} yields {1: 0}, and the cached value for 2 stays as it was.
            val value = res.typesStatusMap[type] ?: continue
            map[type] = value
            statusCache[type] = value
        }
        return map
    }

    override fun clear() {
        val typeList = arrayListOf(1)
        // Launches the fetch of type 1 on the app scope and does not wait for it; the result is
        // discarded, and only its effect on the cache remains.
        AppScope.getScope().launch {
            fetchIndexMap(typeList)
        }
    }

    /**
     * Null until a fetch has stored a value for this type.
     */
    override fun countAt(type: Int): Int? {
        return statusCache[type]
    }

    /**
     * @param typeList 查询指定开关集合的开关
     * @return 开关映射
     */
    override fun mapIndices(typeList: List<Int>): Map<Int, Int> {
        if (typeList.isNullOrEmpty()) {
            return mutableMapOf()
        }
        val map = mutableMapOf<Int, Int>()
        for (type in typeList) {
            // Types with no cached value are left out, so the map may be smaller than the list.
            val value = statusCache[type] ?: continue
            map[type] = value
        }
        return map
    }

    /**
     * @param type 要修改的开关
     * @param opType 要修改为什么状态
     * @return resCode
     */
    override suspend fun queryRange(type: Int, opType: Int): Int? {
        val req = PCS_UpdateUserSwitchReq()
        req.appId = APP_ID
        req.uid = AppPref.instance.uid
        req.switchType = type
        req.switchStatus = opType
        LogFacade.debug(TAG, "updateSwitchStatus, req = $req")
        SharedInstance.instance
        val res: PCS_UpdateUserSwitchRes? = suspendCancellableCoroutine { cont ->
            TitanSdk.getInstance().lbsLinkd.send(req, UpdateSwitchStatusCallback(cont, req))
        }
        LogFacade.debug(TAG, "updateSwitchStatus, res = $res")
        // Returns the server's rescode, or 13 when the callback delivered null.
        return res?.rescode ?: 13
    }

    companion object {
        private const val TAG = "CommonSwitchImpl"
        private const val APP_ID = 93
    }

    /**
     * Resumes the suspended update call exactly once, with the response or with null.
     */
    private class UpdateSwitchStatusCallback(
        private val continuation: CancellableContinuation<PCS_UpdateUserSwitchRes?>,
        private val req: SeqUriMessage,
    ) : RequestCallback<PCS_UpdateUserSwitchRes>() {

        override fun onResponse(res: PCS_UpdateUserSwitchRes?) {
            continuation.resume(res)
        }

        override fun onError(error: Int) {
            LogFacade.error(
                "EvneRelManagerEx",
                "sendLinkd " + req.toString() + ", onError: " + error
            )
            // A cancelled continuation is not resumed; the error is still logged.
            if (continuation.isCancelled) return
            continuation.resume(null)
        }
    }

    /**
     * Same bridging as the update callback, but for the switch-list response.
     */
    private class GetSwitchStatusCallback(
        private val continuation: CancellableContinuation<PCS_UserSwitchListRes?>,
        private val req: SeqUriMessage,
    ) : RequestCallback<PCS_UserSwitchListRes>() {

        override fun onResponse(res: PCS_UserSwitchListRes?) {
            continuation.resume(res)
        }

        override fun onError(error: Int) {
            LogFacade.error(
                "EvneRelManagerEx",
                "sendLinkd " + req.toString() + ", onError: " + error
            )
            if (continuation.isCancelled) return
            continuation.resume(null)
        }
    }

}
