/*
 * Shows a notice message as one fixed string resource, whatever the message holds, and ignores the
 * colours and emoji flag the base text binder passes in. Resending a notice does nothing.
 */
package app.chat.binder

import android.content.Context
import app.binding2.MessageBinding
import app.callback.MessageViewHolder
import app.chatitems.UnknownItemData
import app.util7.ResourceUtils
import sg.bigo.fire.R
import sg.bigo.sdk.message.datatype.BigoMessage

/**
 * notice message binder
 */
class NoticeMsgBinder(context: Context): BaseTextMsgBinder<UnknownItemData>(context) {

    //自定义文本绑定器，可以绑定自定义属性
    // custom text binder
    override fun bindTextBody(
        holder: MessageViewHolder<MessageBinding>,
        item: UnknownItemData,
        textColor: Int,
        urlColor: Int,
        showBigEmoji: Boolean
    ) {

        // The colours and the emoji flag are not used.
        bindNotice(holder, item)
    }

    private fun bindNotice(holder: MessageViewHolder<MessageBinding>, item: UnknownItemData) {
        holder.contentBinding.messageText.text = ResourceUtils.getString(R.string.k8)
    }

    /**
     * Left empty, so a resend request for a notice item has no effect.
     */
    override fun onResend(message: BigoMessage) {

    }
}
