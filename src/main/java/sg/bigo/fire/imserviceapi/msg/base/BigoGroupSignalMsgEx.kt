/*
 * A base for group signal messages: isShouldSaveDB returns 1, and copyFrom lets the parent class
 * copy the message before the subclass's parse() runs.
 */
package sg.bigo.fire.imserviceapi.msg.base

import app.log.LogFacade
import sg.bigo.sdk.message.datatype.BigoMessage
import sg.bigo.sdk.message.datatype.GroupSignalMessage

abstract class BigoGroupSignalMsgEx(extraInfoType: Byte) :
    GroupSignalMessage(extraInfoType) {

    companion object {
        private const val TAG = "BigoGroupSignalMsgEx"
    }

    override fun isShouldSaveDB(): Int {
        return 1
    }

    override fun copyFrom(msg: BigoMessage): Boolean {
        LogFacade.verbose(TAG, "copyFrom msg = $msg")
        val copyFrom = super.copyFrom(msg)
        // parse() runs after super.copyFrom so that it sees the copied data; the parent's result
        // is returned as it is.
        parse()
        return copyFrom
    }

    abstract fun parse()
}
