/*
 * Connects the "im" bridge channel between Flutter and native code. onImCall answers at once with
 * an empty map. registerListeners subscribes CardGroupNameChangeHandler to the card group name
 * change broadcast. That handler decodes the group info bytes into a CardGroupChatInfo. It then
 * posts the save to the IM thread and calls CardGroupNameListener directly, so both receive the
 * same object.
 */
package sg.bigo.fire.flutterservice.bridge

import app.chat3.CardGroupChatService
import app.event.EventCenter
import flutter.callback.CardGroupNameListener
import app.log.LogFacade
import services.ServiceLocator
import sg.bigo.fire.flutterserviceapi.protos.MomentModule
import sg.bigo.fire.socialserviceapi.social.proto.CardGroupChatInfo
import app.terra.ArgumentHolder
import app.terra.BridgeResultWrapper
import app.terra.DataCallback
import app.terra.TerraConfig
import app.terra.broadcaster
import app.chat.database.ImThreads

class ImBridge : BaseBridge() {

    override fun getName(): String {
        return "im"
    }

    /**
     * Arguments are ignored, and the reply is always an empty map.
     */
    fun onImCall(call: ArgumentHolder<*>, result: BridgeResultWrapper<MutableMap<String, ByteArray>>) {
        result.success(mutableMapOf())
    }

    /**
     * Change events are only handled after this runs, since it is the only place the handler is
     * registered.
     */
    fun registerListeners() {
        TerraConfig.broadcaster().listen(
            "flutter://bridge/im/cardGroupNameChange",
            CardGroupNameChangeHandler()
        )
    }

    companion object;

    class CardGroupNameChangeHandler : DataCallback {

        override fun onData(data: Any?) {
            val channelMap = data as Map<String, *>?
            val groupId = channelMap?.get("groupId") as Long?
            val groupName = channelMap?.get("groupName") as? String?
            val groupInfoBytes = channelMap?.get("groupInfo") as ByteArray
            // The payload's "groupInfo" entry must hold protobuf-encoded bytes. Every field below
            // is copied from the decoded message, not from the map's "groupId" or "groupName"
            // entries.
            val groupInfoPb = MomentModule.CardGroupChatInfoPb.parseFrom(groupInfoBytes)
            val groupInfo = CardGroupChatInfo()
            groupInfo.groupChatId = groupInfoPb.groupChatId
            groupInfo.groupChatName = groupInfoPb.groupChatName
            groupInfo.status = groupInfoPb.status
            groupInfo.groupOwnerUid = groupInfoPb.groupOwnerUid
            groupInfo.type = groupInfoPb.type
            groupInfo.createTime = groupInfoPb.createTime
            groupInfo.groupAvatar = groupInfoPb.groupAvatar
            groupInfo.groupCreateOwnerUid = groupInfoPb.groupCreateOwnerUid
            groupInfo.extraInfo = groupInfoPb.extraInfoMap
            LogFacade.debug("ImBridge", "cardGroupNameChange, groupInfo = $groupInfo")
            // The save runs later on the IM thread, so the listener call below may see the info
            // before it is stored.
            ImThreads.postToImThread { notifyGroupInfo(groupInfo) }
            EventCenter.getService(CardGroupNameListener::class.java)
                .onCardGroupNameChange(groupInfo.groupChatId, groupInfo)
        }

        /**
         * If no CardGroupChatService is registered, the locator yields null and nothing is saved.
         */
        private fun notifyGroupInfo(groupInfo: CardGroupChatInfo) {
            val cardGroupChatService = ServiceLocator.get(CardGroupChatService::class.java)
            cardGroupChatService?.saveCardGroupChatInfo(groupInfo.groupChatId, groupInfo)
        }
    }
}
