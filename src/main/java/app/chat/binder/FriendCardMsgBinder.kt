package app.chat.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding2.CardIntroBinding
import app.callback.BaseMessageAdapter
import app.callback.MessageViewHolder
import app.chatitems.FriendCardItemData
import app.event.EventCenter
import app.message.MessageEventListener
import sg.bigo.fire.R
import sg.bigo.sdk.message.datatype.BigoMessage

/**
 * The friend-card message (type 69) that opens a chat started from a card: the card's
 * introduction; a tap opens the card if it still exists.
 */
class FriendCardMsgBinder(context: Context) :
    BaseMessageAdapter<FriendCardItemData, CardIntroBinding>(context) {

    override fun createContentBinding(inflater: LayoutInflater, parent: ViewGroup): CardIntroBinding {
        return CardIntroBinding.inflate(inflater, parent, false)
    }

    override fun bindContent(holder: MessageViewHolder<CardIntroBinding>, item: FriendCardItemData) {
        bindCard(holder, item, item.message.aboutOther)
    }

    override fun bindContentExtras(holder: MessageViewHolder<CardIntroBinding>, item: FriendCardItemData) {
        bindCard(holder, item, item.message.aboutMe)
    }

    private fun bindCard(holder: MessageViewHolder<CardIntroBinding>, item: FriendCardItemData, intro: String?) {
        holder.contentBinding.cardTitle.setText(R.string.im_friend_card_title)
        holder.contentBinding.introduce.text = intro ?: ""
        holder.contentBinding.imCardParent.setOnClickListener {
            EventCenter.getService(MessageEventListener::class.java)
                .onTimeLineFriendCardClick(item.message.cardOwnerUid, item.message.cardId)
        }
    }

    /**
     * The card message is sent once, when the chat starts; it is not resent.
     */
    override fun onResend(message: BigoMessage) {
    }

    override fun resetCustomViews(holder: MessageViewHolder<CardIntroBinding>) {
        holder.contentBinding.introduce.text = ""
        holder.contentBinding.imCardParent.setOnClickListener(null)
    }
}
