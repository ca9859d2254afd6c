/*
 * Renders a text message by passing its content through the emoji manager, which returns a
 * spannable with emoji replaced, drawn large when showBigEmoji is set. The colour arguments are
 * not used. A resend hands the same message back to the message factory under its chat type.
 */
package app.chat.binder

import android.content.Context
import android.text.SpannableString
import app.binding2.MessageBinding
import app.callback.MessageViewHolder
import app.chat3.CardGroupChatMessageFactory
import app.chatitems.TextItemData
import app.emoji.EmojiManager
import app.log.LogFacade
import sg.bigo.sdk.message.datatype.BigoMessage

/**
 * text message binder.
 */
class TextMsgBinder(context: Context): BaseTextMsgBinder<TextItemData>(context) {

    // 处理重发
    // handle resend
    override fun onResend(message: BigoMessage) {
        CardGroupChatMessageFactory.sendMessage(message.chatType, message)
    }

    //自定义文本绑定器，可以绑定自定义属性
    // custom text binder
    override fun bindTextBody(
        holder: MessageViewHolder<MessageBinding>,
        item: TextItemData,
        textColor: Int,
        urlColor: Int,
        showBigEmoji: Boolean
    ) {
        LogFacade.verbose(TAG, "TextMsgBinder onBindContentViewHolder")
        // A null body is replaced in the message itself with an empty string, so replaceEmojis
        // always receives a non-null string and the text view is cleared.
        if (item.message.content == null) {
            item.message.content = ""
        }
        val sb: SpannableString = EmojiManager.getInstance().replaceEmojis(item.message.content, showBigEmoji)
        holder.contentBinding.messageText.text = sb;
    }

    companion object {
        private const val TAG: String = "TextMsgBinder"
    }
}
