/*
 * Decodes a group signal message's JSON content into a CardGroupChatNameChangeMessageBean. Only
 * parse assigns the lateinit bean, so parse must run before bean is read. A decoding exception is
 * logged and replaced by an empty bean.
 */
package sg.bigo.fire.imserviceapi.msg

import app.log.LogFacade
import sg.bigo.fire.imserviceapi.bean.CardGroupChatNameChangeMessageBean
import sg.bigo.fire.imserviceapi.msg.base.BigoGroupSignalMsgEx
import sg.bigo.fire.utils.GsonUtils

class CardGroupChatNameChangeMessage : BigoGroupSignalMsgEx {

    companion object {
        const val TAG = "CardGroupChatNameChangeMessage"
        const val MSG_TYPE: Byte = 1
    }
    lateinit var bean : CardGroupChatNameChangeMessageBean

    constructor() : super(21.toByte())

    override fun parse() {
        LogFacade.verbose(TAG, "CardGroupChatNameChangeMessage parse: content = $content")
        try{
            bean = GsonUtils.fromJson(content, CardGroupChatNameChangeMessageBean::class.java)
        } catch (e : Exception) {
            LogFacade.error(TAG, "parse exception: $e")
            bean = CardGroupChatNameChangeMessageBean()
        }
        LogFacade.verbose(TAG, "CardGroupChatNameChangeMessage parse: bean = $bean")
    }

    /**
     * Returns a fixed 0 for every instance instead of the inherited value.
     */
    override fun isShouldSaveDB(): Int {
        return 0
    }
}
