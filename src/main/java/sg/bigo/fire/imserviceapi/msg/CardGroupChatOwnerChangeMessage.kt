/*
 * Decodes a group signal message's JSON content into a CardGroupChatOwnerChangeMessageBean. Parse
 * is the only place the lateinit bean is assigned, so reading bean earlier throws. A decoding
 * exception is logged and leaves an empty bean.
 */
package sg.bigo.fire.imserviceapi.msg

import app.log.LogFacade
import sg.bigo.fire.imserviceapi.bean.CardGroupChatOwnerChangeMessageBean
import sg.bigo.fire.imserviceapi.msg.base.BigoGroupSignalMsgEx
import sg.bigo.fire.utils.GsonUtils

class CardGroupChatOwnerChangeMessage : BigoGroupSignalMsgEx {

    companion object {
        const val TAG = "CardGroupChatOwnerChangeMessage"
        const val MSG_TYPE: Byte = 1
    }
    lateinit var bean : CardGroupChatOwnerChangeMessageBean

    constructor() : super(21.toByte()){

    }

    override fun parse() {
        LogFacade.verbose(TAG, "CardGroupChatOwnerChangeMessage parse: content = $content")
        try{
            bean = GsonUtils.fromJson(content, CardGroupChatOwnerChangeMessageBean::class.java)
        } catch (e : Exception) {
            LogFacade.error(TAG, "parse exception: $e")
            bean = CardGroupChatOwnerChangeMessageBean()
        }
        LogFacade.verbose(TAG, "CardGroupChatOwnerChangeMessage parse: bean = $bean")
    }

    /**
     * Returns a fixed 0 for every instance instead of the inherited value.
     */
    override fun isShouldSaveDB(): Int {
        return 0
    }
}
