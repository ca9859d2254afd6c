/*
 * Decodes a group signal message's JSON content into a CardGroupChatOtherJoinMessageBean through
 * parse, which is the only place bean is assigned. Any exception while decoding is logged and
 * yields an empty bean, so bean is always set once parse returns.
 */
package sg.bigo.fire.imserviceapi.msg

import android.annotation.SuppressLint
import app.log.LogFacade
import sg.bigo.fire.imserviceapi.bean.CardGroupChatOtherJoinMessageBean
import sg.bigo.fire.imserviceapi.msg.base.BigoGroupSignalMsgEx
import sg.bigo.fire.utils.GsonUtils

/**
 * Suppresses Android lint's WrongConstant check for the whole class.
 */
@SuppressLint("WrongConstant")
class CardGroupChatOtherJoinMessage : BigoGroupSignalMsgEx {

    companion object {
        private const val TAG = "OtherJoinCardGroupChatMessage"
        const val MSG_TYPE: Byte = 1
    }
    lateinit var bean : CardGroupChatOtherJoinMessageBean

    constructor() : super(21.toByte()){

    }

    override fun parse() {
        LogFacade.verbose(TAG, "CardGroupChatOtherJoinMessageBean parse: content = $content")
        try{
            bean = GsonUtils.fromJson(content, CardGroupChatOtherJoinMessageBean::class.java)
        } catch (e : Exception) {
            LogFacade.error(TAG, "parse exception: $e")
            bean = CardGroupChatOtherJoinMessageBean()
        }
        LogFacade.verbose(TAG, "CardGroupChatOtherJoinMessageBean parse: bean = $bean")
    }

}
