package app.chat.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding2.OtherJoinTextBinding
import app.callback.BaseMessageAdapter
import app.callback.MessageViewHolder
import app.chatitems.CardGroupOtherJoinItemData
import sg.bigo.fire.R
import sg.bigo.sdk.message.datatype.BigoMessage

/**
 * The notice in a card group chat that another member joined it, with the member's name.
 */
class OtherJoinMsgBinder(context: Context) :
    BaseMessageAdapter<CardGroupOtherJoinItemData, OtherJoinTextBinding>(context) {

    override fun createContentBinding(inflater: LayoutInflater, parent: ViewGroup): OtherJoinTextBinding {
        return OtherJoinTextBinding.inflate(inflater, parent, false)
    }

    override fun bindContent(holder: MessageViewHolder<OtherJoinTextBinding>, item: CardGroupOtherJoinItemData) {
        bindNotice(holder, item)
    }

    override fun bindContentExtras(holder: MessageViewHolder<OtherJoinTextBinding>, item: CardGroupOtherJoinItemData) {
        bindNotice(holder, item)
    }

    private fun bindNotice(holder: MessageViewHolder<OtherJoinTextBinding>, item: CardGroupOtherJoinItemData) {
        holder.binding.imIvAvatarIn.visibility = View.GONE
        holder.binding.imIvAvatarOut.visibility = View.GONE
        holder.binding.imTvNicknameIn.visibility = View.GONE
        holder.binding.imTvNicknameOut.visibility = View.GONE
        holder.binding.imIvMsgState.visibility = View.GONE
        holder.contentBinding.imOtherJoinText.text =
            context.getString(R.string.im_group_other_join, item.message.bean.user_name ?: "")
    }

    override fun onResend(message: BigoMessage) {
    }

    override fun resetCustomViews(holder: MessageViewHolder<OtherJoinTextBinding>) {
        holder.contentBinding.imOtherJoinText.text = ""
    }
}
