package app.chat.binder

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.binding2.MessageBinding
import app.callback.BaseMessageAdapter
import app.callback.MessageViewHolder
import app.chat.MessageSdk
import app.chatitems.TextItemData
import app.emoji.EmojiManager
import sg.bigo.fire.R

/**
 * Binder of the text-like messages: the text bubble of either side, with long-press to delete.
 * Subclasses fill in the text.
 */
abstract class BaseTextMsgBinder<T : TextItemData>(context: Context) :
    BaseMessageAdapter<T, MessageBinding>(context) {

    override fun createContentBinding(inflater: LayoutInflater, parent: ViewGroup): MessageBinding {
        return MessageBinding.inflate(inflater, parent, false)
    }

    /**
     * Incoming text: dark on the light bubble.
     */
    override fun bindContent(holder: MessageViewHolder<MessageBinding>, item: T) {
        bindText(holder, item, Color.BLACK, Color.BLUE)
    }

    /**
     * Outgoing text: light on the coloured bubble.
     */
    override fun bindContentExtras(holder: MessageViewHolder<MessageBinding>, item: T) {
        bindText(holder, item, Color.WHITE, Color.WHITE)
    }

    private fun bindText(holder: MessageViewHolder<MessageBinding>, item: T, textColor: Int, urlColor: Int) {
        holder.contentBinding.messageText.setTextColor(textColor)
        holder.contentBinding.messageText.setLinkTextColor(urlColor)
        // A message made only of emojis shows them large.
        val showBigEmoji = EmojiManager.getInstance().isOnlyEmojis(item.message.content ?: "")
        bindTextBody(holder, item, textColor, urlColor, showBigEmoji)
        @Suppress("UNCHECKED_CAST")
        holder.contentBinding.messageText.setOnLongClickListener(
            LongClickForwarderJ(this as BaseTextMsgBinder<TextItemData>, item)
        )
    }

    abstract fun bindTextBody(
        holder: MessageViewHolder<MessageBinding>,
        item: T,
        textColor: Int,
        urlColor: Int,
        showBigEmoji: Boolean
    )

    override fun resetCustomViews(holder: MessageViewHolder<MessageBinding>) {
        holder.contentBinding.messageText.text = ""
    }

    companion object {
        /**
         * Long-press on a text bubble: asks whether to delete the message.
         */
        @JvmStatic
        fun onLongClickListener(host: BaseTextMsgBinder<TextItemData>, item: TextItemData, v: View) {
            val dlg = AlertDialog.Builder(host.context).create()
            dlg.show()
            val window = dlg.window ?: return
            window.setContentView(R.layout.d2)
            val delete = window.findViewById<TextView>(R.id.tv_delete)
            val cancel = window.findViewById<TextView>(R.id.tv_cancel)
            val listener = View.OnClickListener { view ->
                if (view === delete) {
                    MessageSdk.deleteMessage(item.message)
                }
                dlg.dismiss()
            }
            delete?.setOnClickListener(listener)
            cancel?.setOnClickListener(listener)
        }
    }
}
