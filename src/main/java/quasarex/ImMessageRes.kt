/*
 * Holds the current chat message list and the changed message list, with value equality and
 * hashing over both lists in order.
 */
package quasarex

import sg.bigo.sdk.message.datatype.BigoMessage

class ImMessageRes(
    val currentChatMsgList: List<BigoMessage>,
    val changedChatMsgList: List<BigoMessage>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImMessageRes) return false
        if (currentChatMsgList != other.currentChatMsgList) return false
        if (changedChatMsgList != other.changedChatMsgList) return false
        return true
    }

    override fun hashCode(): Int {
        var result = currentChatMsgList.hashCode()
        // The two list hashes are combined with a 31 multiplier, so swapping the lists generally
        // changes the result.
        result = 31 * result + changedChatMsgList.hashCode()
        return result
    }

    override fun toString(): String {
        return "ImMessageRes(currentChatMsgList=$currentChatMsgList, changedChatMsgList=$changedChatMsgList)"
    }
}
