/*
 * Wraps a group signal message that shares a card. The two-argument constructor packs the card
 * data into a CardGroupChatMessageBean and stores its JSON in content. Parse rebuilds the bean
 * from received content and falls back to an empty bean if decoding throws.
 */
package sg.bigo.fire.imserviceapi.msg

import app.log.LogFacade
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.imserviceapi.bean.CardGroupChatMessageBean
import sg.bigo.fire.imserviceapi.msg.base.BigoGroupSignalMsgEx
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfo
import sg.bigo.fire.utils.GsonUtils

class CardGroupChatMessage : BigoGroupSignalMsgEx {

    companion object {
        const val TAG = "CardGroupChatMessage"
        const val MSG_TYPE: Byte = 1
    }
    lateinit var bean : CardGroupChatMessageBean

    constructor() : super(21.toByte()){

    }

    /**
     * cardUserInfo may be null. The bean is fully filled before content is encoded once, so later
     * edits to bean leave content unchanged.
     */
    constructor(cardInfo : CardInfo, cardUserInfo: UserExtraInfo?) : super(21.toByte()) {
        bean = CardGroupChatMessageBean().apply {
            type = 1
        }
        bean.card_info = cardInfo
        bean.card_user_info = cardUserInfo
        content = GsonUtils.toJson(bean)
    }

    override fun parse() {
        LogFacade.verbose(TAG, "CardGroupChatMessage parse: content = $content")
        try{
            bean = GsonUtils.fromJson(content, CardGroupChatMessageBean::class.java)
        } catch (e : Exception) {
            LogFacade.error(TAG, "parse exception: $e")
            bean = CardGroupChatMessageBean()
        }
        LogFacade.verbose(TAG, "CardGroupChatMessage parse: bean = $bean")
    }

}
