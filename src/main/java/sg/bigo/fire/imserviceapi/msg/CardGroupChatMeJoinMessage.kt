/*
 * Wraps a group signal message that carries a CardGroupChatMeJoinMessageBean as JSON content. The
 * name constructor fills the bean and encodes it into content for sending. The empty constructor
 * leaves bean unset until parse decodes content back into it, and parse falls back to an empty
 * bean if decoding throws.
 */
package sg.bigo.fire.imserviceapi.msg

import app.log.LogFacade
import sg.bigo.fire.imserviceapi.bean.CardGroupChatMeJoinMessageBean
import sg.bigo.fire.imserviceapi.msg.base.BigoGroupSignalMsgEx
import sg.bigo.fire.utils.GsonUtils

class CardGroupChatMeJoinMessage : BigoGroupSignalMsgEx {

    companion object {
        const val TAG = "MeJoinCardGroupChatMessage"
        const val MSG_TYPE: Byte = 1
    }
    lateinit var bean : CardGroupChatMeJoinMessageBean

    constructor() : super(21.toByte()){

    }

    /**
     * Sets type to 2 and user_name before toJson, so the encoded content carries both values.
     */
    constructor(name : String) : super(21.toByte()) {
        bean = CardGroupChatMeJoinMessageBean().apply {
            type = 2
            user_name = name
        }
        content = GsonUtils.toJson(bean)
    }

    override fun parse() {
        LogFacade.verbose(TAG, "CardGroupChatMeJoinMessage parse: content = $content")
        try{
            bean = GsonUtils.fromJson(content, CardGroupChatMeJoinMessageBean::class.java)
        } catch (e : Exception) {
            LogFacade.error(CardGroupChatDissolutionMessage.TAG, "parse exception: $e")
            bean = CardGroupChatMeJoinMessageBean()
        }
        LogFacade.verbose(TAG, "CardGroupChatMeJoinMessage parse: bean = $bean")
    }

}
