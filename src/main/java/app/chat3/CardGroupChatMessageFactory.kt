/*
 * Builds outgoing IM messages and sends or resends them through MessageSdk on the IM thread. Most
 * builders set the current user, the next send sequence, the current time and status 1 on the
 * message. Text messages are built by MessageSdk.createMessage instead. The send paths fill in a
 * missing time and overwrite the chat type. They then take flags from getChatFlags, which reads
 * the stored chat record, pass the message to MessageSdk.sendMessage and report a stat through
 * reportSendSuccess. Resends send a fresh copy of the original message with its status set back to
 * 1.
 */
package app.chat3

import android.annotation.SuppressLint
import app.chat.MessageSdk
import app.log.LogFacade
import sg.bigo.fire.R
import sg.bigo.fire.constellationbell.ConstellationBellBean
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.imserviceapi.bean.IMChatRecord
import sg.bigo.fire.imserviceapi.msg.CardGroupChatMeJoinMessage
import sg.bigo.fire.imserviceapi.msg.CardGroupChatMessage
import sg.bigo.fire.imserviceapi.msg.ConstellationBellMessage
import sg.bigo.fire.imserviceapi.msg.FriendCardMessage
import sg.bigo.fire.report.im.IMStatReport
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfo
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfoEx
import sg.bigo.sdk.message.IMChatKey
import sg.bigo.sdk.message.datatype.BigoMessage
import sg.bigo.sdk.message.datatype.BigoPictureMessage
import sg.bigo.sdk.message.datatype.BigoVoiceMessage
import app.chat.database.ImThreads
import app.util7.NetworkUtils
import app.util7.ToastUtils

object CardGroupChatMessageFactory {
    /**
     * Reports a send-success stat with a label picked from the message type: 1, 2 and 3 report
     * their own number, 69 reports "4", 81 reports "5" and any other type reports "1". For
     * example, a type 69 message is reported as "4".
     */
    fun reportSendSuccess(msgType: Byte) {
        val msgTypeStr = when (msgType) {
            1.toByte() -> "1"
            3.toByte() -> "3"
            2.toByte() -> "2"
            69.toByte() -> "4"
            81.toByte() -> "5"
            1.toByte() -> "6"
            1.toByte() -> "7"
            1.toByte() -> "8"
            1.toByte() -> "9"
            1.toByte() -> "10"
            1.toByte() -> "11"
            else -> "1"
        }
        IMStatReport.SEND_IM_SUCCESS.ImStat(msgTypeStr, null).send()
    }

    /**
     * Sets the same sender, sequence, time and status fields as the card and picture builders.
     */
    fun buildVoiceMessage(chatType: Byte, chatId: Long, path: String?, duration: Long): BigoMessage {
        val message = BigoVoiceMessage()
        message.chatId = chatId
        message.chatType = chatType
        message.uid = MessageSdk.getCurrentUserId()
        message.sendSeq = MessageSdk.getSendSequence()
        message.time = MessageSdk.getCurrentTime()
        message.status = 1
        message.setDuration(duration)
        // A null path throws NullPointerException here, after the other fields have been set.
        message.setPath(path!!)
        return message
    }

    fun buildPictureMessage(chatType: Byte, chatId: Long, path: String?): BigoMessage {
        val message = BigoPictureMessage()
        message.chatId = chatId
        message.chatType = chatType
        message.uid = MessageSdk.getCurrentUserId()
        message.sendSeq = MessageSdk.getSendSequence()
        message.time = MessageSdk.getCurrentTime()
        message.status = 1
        // The values 480 and 960 are passed to setSize whatever the picture at path is.
        message.setSize(480, 960)
        message.setPath(path!!)
        return message
    }

    fun buildTextMessage(chatType: Byte, chatId: Long, content: String?): BigoMessage {
        // Unlike the other builders, this one leaves uid, sequence, time and status to
        // MessageSdk.createMessage.
        return MessageSdk.createMessage(chatId, chatType, BigoMessage.TYPE_TEXT, content)
    }

    @SuppressLint("WrongConstant")
    fun buildFriendCardMessage(chatType: Byte, chatId: Long, cardInfo: CardInfoEx): BigoMessage {
        val message = FriendCardMessage()
        message.chatId = chatId
        message.chatType = chatType
        message.uid = MessageSdk.getCurrentUserId()
        message.sendSeq = MessageSdk.getSendSequence()
        message.time = MessageSdk.getCurrentTime()
        message.status = 1
        message.cardId = cardInfo.cardId
        message.cardOwnerUid = cardInfo.ownerUid
        message.aboutMe = cardInfo.getAboutMe()
        message.aboutOther = cardInfo.getAboutOther()
        return message
    }

    fun buildCardGroupChatMessage(chatType: Byte, chatId: Long, cardInfo: CardInfo, cardUserInfo: UserExtraInfo?): BigoMessage {
        // Card and user info go into the constructor; only the routing and sender fields are set
        // afterwards.
        val message = CardGroupChatMessage(cardInfo, cardUserInfo)
        message.chatId = chatId
        message.chatType = chatType
        message.uid = MessageSdk.getCurrentUserId()
        message.sendSeq = MessageSdk.getSendSequence()
        message.time = MessageSdk.getCurrentTime()
        message.status = 1
        return message
    }

    fun buildCardGroupChatJoinMessage(chatType: Byte, chatId: Long, name: String): BigoMessage {
        val message = CardGroupChatMeJoinMessage(name)
        message.chatId = chatId
        message.chatType = chatType
        message.uid = MessageSdk.getCurrentUserId()
        message.sendSeq = MessageSdk.getSendSequence()
        message.time = MessageSdk.getCurrentTime()
        message.status = 1
        return message
    }

    fun buildConstellationBellMessage(
            chatType: Byte, chatId: Long?, data: ConstellationBellBean?
    ): ConstellationBellMessage {
        // Both data and chatId are forced non-null, so a null for either one throws
        // NullPointerException before anything is returned.
        val originMsg = ConstellationBellMessage(data!!)
        originMsg.chatId = chatId!!
        originMsg.chatType = chatType
        originMsg.uid = MessageSdk.getCurrentUserId()
        originMsg.sendSeq = MessageSdk.getSendSequence()
        originMsg.time = MessageSdk.getCurrentTime()
        originMsg.status = 1
        // The content is the message's own generated JSON as a string, and it is set last, after
        // every other field.
        originMsg.content = originMsg.genContentJson().toJSONString()
        return originMsg
    }

    /**
     * Builds the send flags from the stored record of this chat. With no record, or for chat types
     * other than 0 and 1, both bits stay clear and the result is 0.
     */
    fun getChatFlags(chatId: Long): Byte {
        // The lookup key always uses chat type 1, whatever chat type the message is sent with. A
        // result that is not an IMChatRecord counts as no record.
        val curChat = MessageSdk.getChatItem(IMChatKey(chatId, 1))
        var record: IMChatRecord? = null
        if (curChat is IMChatRecord) {
            record = curChat
        }

        //是否接收过消息
        var hasReceiveMsg = false
        //是否为第一条消息
        var isFirstMsg = true
        if (record != null) {
            // Type 1 records always count as not first. Type 0 records count as not first only
            // once a message was received or one was sent successfully.
            when (record.chatType) {
                1.toByte() -> {
                    hasReceiveMsg = record.hasReceiveMsg()
                    isFirstMsg = false
                }

                0.toByte() -> if (record.hasReceiveMsg()) {
                    hasReceiveMsg = true
                    isFirstMsg = false
                } else if (record.hasSendMsgSuc()) {
                    isFirstMsg = false
                }
            }
        }
        // bit 1: a message was received, bit 0: not the first message
        val flags = ((if (hasReceiveMsg) 1 else 0) shl 1) or (if (!isFirstMsg) 1 else 0)
        // Example: a type 0 record with a successful send but nothing received gives (0 shl 1) or
        // 1 = 1; one that has received a message gives (1 shl 1) or 1 = 3.
        return flags.toByte()
    }

    /**
     * Queues the send on the IM thread without the network check that sendMessage makes.
     */
    fun postSendMessage(chatType: Byte, message: BigoMessage) {
        ImThreads.runOnImThread({ sendMessageTask(message, chatType) })
    }

    private fun sendMessageTask(message: BigoMessage, chatType: Byte) {
        // A time of zero or less is replaced with the current time; a positive preset time is
        // kept.
        if (message.time <= 0) {
            message.time = MessageSdk.getCurrentTime()
        }
        // The chat type argument overwrites whatever the message was built with.
        message.chatType = chatType
        val flags = getChatFlags(message.chatId).toInt()
        LogFacade.info("MsgSendUtils", "sendMessage:$message")
        MessageSdk.sendMessage(message, flags.toByte())
        // The stat is reported right after MessageSdk.sendMessage returns, with no check of the
        // send's outcome.
        reportSendSuccess(message.msgType)
    }

    fun sendMessage(chatType: Byte, message: BigoMessage) {
        // When offline, the user sees the R.string.cv toast and the message is neither sent nor
        // queued here.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showToastResId(R.string.cv, 0)
            return
        }
        ImThreads.runOnImThread({ sendMessageTaskChecked(message, chatType) })
    }

    /**
     * Same steps as sendMessageTask; the two entry points differ only in the network check in
     * sendMessage.
     */
    private fun sendMessageTaskChecked(message: BigoMessage, chatType: Byte) {
        if (message.time <= 0) {
            message.time = MessageSdk.getCurrentTime()
        }
        message.chatType = chatType
        val flags = getChatFlags(message.chatId).toInt()
        LogFacade.info("MsgSendUtils", "sendMessage:$message")
        MessageSdk.sendMessage(message, flags.toByte())
        reportSendSuccess(message.msgType)
    }

    /**
     * Sends the given picture message again on the IM thread.
     */
    fun resendPictureMessage(chatType: Byte, message: BigoPictureMessage) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showToastResId(R.string.cv, 0)
            return
        }
        ImThreads.runOnImThread({
            resendPictureTask(
                    message,
                    chatType
            )
        })
    }

    private fun resendPictureTask(message: BigoPictureMessage, chatType: Byte) {
        // The resend goes out as a fresh copy with status set to 1, and none of the passed
        // message's fields are assigned. Unlike sendMessageTask, the copied time is kept rather
        // than refreshed.
        val msg = BigoPictureMessage()
        msg.copyFrom(message)
        msg.chatType = chatType
        msg.status = 1
        // The flags and the reported type come from the original message, not from the copy.
        val flags = getChatFlags(message.chatId).toInt()
        MessageSdk.sendMessage(msg, flags.toByte())
        reportSendSuccess(message.msgType)
    }

    /**
     * Sends the given voice message again on the IM thread.
     */
    fun resendVoiceMessage(chatType: Byte, message: BigoVoiceMessage) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showToastResId(R.string.cv, 0)
            return
        }
        ImThreads.runOnImThread({
            resendVoiceTask(
                    message,
                    chatType
            )
        })
    }

    private fun resendVoiceTask(message: BigoVoiceMessage, chatType: Byte) {
        // Same as resendPictureTask: a fresh copy with status 1, and the copied time is kept.
        val msg = BigoVoiceMessage()
        msg.copyFrom(message)
        msg.chatType = chatType
        msg.status = 1
        val flags = getChatFlags(message.chatId).toInt()
        MessageSdk.sendMessage(msg, flags.toByte())
        reportSendSuccess(message.msgType)
    }
}
