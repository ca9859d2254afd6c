/*
 * Flutter bridge module "appConfig" that answers switch-status queries and updates. Each handler
 * reads its arguments by key, replies success(null) when they are missing, and otherwise asks the
 * RecommendStore found through ServiceLocator. The cache query replies before returning, while the
 * network query and the update reply later from a coroutine on AppScope. If no store is
 * registered, the reply value is null, or -1 for the update.
 */
package sg.bigo.fire.flutterservice.bridge

import app.log.LogFacade
import app.ranking.RecommendStore
import app.terra.ArgumentHolder
import app.terra.BridgeResultWrapper
import coroutine.AppScope
import kotlinx.coroutines.launch
import services.ServiceLocator

/**
 * 应用配置开关查询 flutter bridge
 */
class AppConfigBridge : BaseBridge() {

    /**
     * 模块名
     */
    override fun getName(): String {
        // This name becomes part of the route that BaseBridge.callBridge builds.
        return "appConfig"
    }

    /**
     * @method getSwitchStatusFromCache 从缓存查询开关状态
     * @param call 参数
     * @param result 回调
     * */
    fun getSwitchStatusFromCache(call: ArgumentHolder<*>, result: BridgeResultWrapper<Map<Int, Int?>>) {
        // The safe cast gives null for a value that is not a list, and erasure means the element
        // type is not checked. A null list and an empty list both end in success(null).
        val switchTypeList = call.getByKey("switch_type_list") as? MutableList<Int>
        LogFacade.verbose("AppConfigBridge","getSwitchStatusFromCache called, type list = $switchTypeList")
        if (switchTypeList.isNullOrEmpty()) {
            result.success(null)
        } else {
            val recStategyCache = ServiceLocator.get(RecommendStore::class.java)
            // This is null when no RecommendStore is registered.
            result.success(recStategyCache?.mapIndices(switchTypeList))
        }
    }

    /**
     * @method getSwitchStatusFromNet 从网络查询开关状态
     * @param call 参数
     * @param result 回调
     * */
    fun getSwitchStatusFromNet(call: ArgumentHolder<*>, result: BridgeResultWrapper<Map<Int, Int?>>) {
        val switchTypeList = call.getByKey("switch_type_list") as? MutableList<Int>
        LogFacade.verbose("AppConfigBridge","getSwitchStatusFromNet called, type list = $switchTypeList")
        if (switchTypeList.isNullOrEmpty()) {
            result.success(null)
        } else {
            // The method returns at once, and the result arrives when the coroutine finishes.
            AppScope.scope.launch {
                val recStategyCache = ServiceLocator.get(RecommendStore::class.java)
                val map = recStategyCache?.fetchIndexMap(switchTypeList)
                result.success(map)
            }
        }
    }

    /**
     * @method updateSwitchStatus 更新开关状态
     * @param call 参数
     * @param result 回调
     * */
    fun updateSwitchStatus(call: ArgumentHolder<*>, result: BridgeResultWrapper<Map<String, Int?>>) {
        // A value that is not an Int throws ClassCastException here instead of becoming null.
        val switchType = call.getByKey("switch_type") as Int?
        val opType = call.getByKey("switch_op_type") as Int?
        LogFacade.verbose("AppConfigBridge","updateSwitchStatus called, switchType = $switchType, opType = $opType")
        if (switchType != null && opType != null) {
            AppScope.scope.launch {
                val recStategyCache = ServiceLocator.get(RecommendStore::class.java)
                // For example, with no store registered the reply is {"result_code": -1}.
                val resCode = recStategyCache?.queryRange(switchType, opType) ?: -1
                val updateResult = HashMap<String, Int>()
                updateResult["result_code"] = resCode
                result.success(updateResult)
            }
        } else {
            result.success(null)
        }
    }

    companion object {
    }
}
