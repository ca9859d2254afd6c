/*
 * Flutter bridge module "friendsCard". It passes card-change broadcasts from Flutter to native
 * FriendsCardListener code, opens the card detail route in two modes, and reports whether a
 * repository feature is enabled. Broadcasts are only passed on after registerListeners or
 * registerMyCardChangedListener has run. The navigation handlers reply before returning, while the
 * feature check replies from a coroutine on AppScope.
 */
package sg.bigo.fire.flutterservice.bridge

import app.event.EventCenter
import app.friendcard2.FriendCardRepository
import app.log.LogFacade
import app.router.SRouter
import app.terra.ArgumentHolder
import app.terra.BridgeResultWrapper
import app.terra.TerraConfig
import app.terra.broadcaster
import app.util7.AppContext
import flutter.callback.FriendsCardListener
import coroutine.AppScope
import kotlinx.coroutines.launch
import services.ServiceLocator

/**
 * 名片 flutter bridge
 */
class FriendsCardBridge : BaseBridge() {

    /**
     * 模块名
     */
    override fun getName(): String {
        return "friendsCard"
    }

    /**
     * 注册监听器
     */
    fun registerListeners() {
        // 注册我的名片变更监听
        registerMyCardChangedListener()
    }

    /**
     * 注册我的名片变更监听
     */
    fun registerMyCardChangedListener() {
        TerraConfig.broadcaster()
            .listen("flutter://bridge/friendsCard/myCardChanged") { payload ->
                @Suppress("UNCHECKED_CAST")
                val data = payload as Map<String?, Any?>?
                LogFacade.info("FriendsCardBridge","myCardChanged data: $data")
                // A value that is not an Int throws here. The card id, by contrast, turns into
                // null when it is absent or not a Long.
                val op = data?.get("friends_card_change_op") as Int?
                val cardId = (data?.get("friends_card_id") as? Long)
                // A change with no op is only logged. A change with an op is passed on even when
                // the card id is null.
                if (op != null) {
                    EventCenter.getService(FriendsCardListener::class.java)
                        .onFriendsCardChange(op, cardId)
                }
            }
    }

    /**
     * @method gotoPreviewInPublish 跳转名片预览
     *
     * @param call 参数
     * @param result 回调
     * */
    fun gotoPreviewInPublish(
        call: ArgumentHolder<*>,
        result: BridgeResultWrapper<Map<String, Int?>?>
    ) {
        // Only an empty string is rejected, with an empty error code and message. A null content
        // passes the check and is put on the route as null.
        val content = call.getByKey("friends_card_content") as String?
        if (content != null && content.isEmpty()) {
            /*
            参数错误
             */
            result.error("", "", null)
        } else {
            LogFacade.verbose("FriendsCardBridge","gotoPreviewInPublish: content = $content")
            val activity = AppContext.getTopActivity()
            // With no top activity nothing opens, yet the call still replies success.
            if (activity != null) {
                val router = SRouter.getInstance()
                val routeBuilder = router.build("/fire/friendCard/detail")
                // The same detail route is opened here with fromWhere 2 and no card id, and with
                // fromWhere 3 and a card id in gotoCardDetail.
                routeBuilder.withInt("fromWhere", 2)
                routeBuilder.withString("content", content)
                routeBuilder.navigate(activity)
            }
            result.success(null)
        }
    }

    /**
     * @method checkAndShowSupplementaryPersonalInformationDialog 检查并展示补充个人信息弹窗
     *
     * @param call 参数
     * @param result 回调
     * */
    fun checkAndShowSupplementaryPersonalInformationDialog(
        call: ArgumentHolder<*>,
        result: BridgeResultWrapper<Map<String, Int?>?>
    ) {
        AppScope.scope.launch {
            val updateResult = HashMap<String, Int?>()
            val repository = ServiceLocator.get(FriendCardRepository::class.java)
            // A missing repository counts as disabled, so the reply is {"result_code": 0}; when
            // the feature is enabled it is 1.
            val isSupplementary = repository?.isFeatureEnabled() ?: false
            updateResult["result_code"] = if (isSupplementary) {
                1
            } else {
                0
            }
            result.success(updateResult)
        }
    }

    /**
     * @method gotoCardDetail 跳转名片详情
     * @param call 参数
     * @param result 回调
     * */
    fun gotoCardDetail(
        call: ArgumentHolder<*>,
        result: BridgeResultWrapper<Map<String, Int?>?>
    ) {
        // The card id is required and the content is optional. A non-null content still has to be
        // non-empty, or the call replies with an error.
        val cardId = call.getByKey("friends_card_id") as Long?
        val content = call.getByKey("friends_card_content") as String?
        if (cardId == null || (content != null && content.isEmpty())) {
            /*
            参数错误
             */
            result.error("", "", null)
        } else {
            val activity = AppContext.getTopActivity()
            if (activity != null) {
                val router = SRouter.getInstance()
                val routeBuilder = router.build("/fire/friendCard/detail")
                routeBuilder.withInt("fromWhere", 3)
                routeBuilder.withLong("cardId", cardId)
                routeBuilder.withString("content", content)
                routeBuilder.navigate(activity)
            }

            // This reply is sent whether or not a top activity was found.
            result.success(null)
        }
    }

    companion object {
    }
}
