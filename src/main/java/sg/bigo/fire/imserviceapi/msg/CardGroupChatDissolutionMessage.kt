/*
 * Decodes a group signal message's JSON content into a CardGroupChatDissolutionMessageBean. The
 * lateinit bean is assigned only in parse, so reading it before parse runs throws; after parse it
 * always holds a bean, which is an empty one if decoding failed.
 */
package sg.bigo.fire.imserviceapi.msg

import app.log.LogFacade
import sg.bigo.fire.imserviceapi.bean.CardGroupChatDissolutionMessageBean
import sg.bigo.fire.imserviceapi.msg.base.BigoGroupSignalMsgEx
import sg.bigo.fire.utils.GsonUtils

class CardGroupChatDissolutionMessage : BigoGroupSignalMsgEx {

    companion object {
        const val TAG = "CardGroupChatDissolutionMessage"
        const val MSG_TYPE: Byte = 1
    }
    lateinit var bean : CardGroupChatDissolutionMessageBean

    constructor() : super(21.toByte()){

    }

    override fun parse() {
        LogFacade.verbose(TAG, "CardGroupChatDissolutionMessage parse: content = $content")
        try{
            bean = GsonUtils.fromJson(content, CardGroupChatDissolutionMessageBean::class.java)
        } catch (e : Exception) {
            LogFacade.error(TAG, "parse exception: $e")
            bean = CardGroupChatDissolutionMessageBean()
        }
        LogFacade.verbose(TAG, "CardGroupChatDissolutionMessage parse: bean = $bean")
    }

    /**
     * Returns a fixed 0 for every instance instead of the inherited value.
     */
    override fun isShouldSaveDB(): Int {
        return 0
    }
}
