package sg.bigo.fire.im.conversation.binder

import android.content.Context
import app.emoji.EmojiManager
import sg.bigo.fire.R
import sg.bigo.sdk.message.datatype.BigoMessage

/**
 * The one-line preview of a chat's last message in the conversation list.
 */
object ConversationTexts {
    fun preview(context: Context, message: BigoMessage?): CharSequence {
        if (message == null) {
            return ""
        }
        return when (message.msgType.toInt()) {
            BigoMessage.TYPE_TEXT.toInt() -> EmojiManager.getInstance().replaceEmojis(message.content ?: "", false)
            BigoMessage.TYPE_PICTURE.toInt() -> context.getString(R.string.im_preview_picture)
            BigoMessage.TYPE_VOICE.toInt() -> context.getString(R.string.im_preview_voice)
            69 -> context.getString(R.string.im_preview_card)
            81 -> context.getString(R.string.im_preview_constellation_bell)
            else -> context.getString(R.string.im_preview_unknown)
        }
    }
}
