package app.chat.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding2.MeJoinTextBinding
import app.callback.BaseMessageAdapter
import app.callback.MessageViewHolder
import app.chatitems.CardGroupMeJoinItemData
import sg.bigo.fire.R
import sg.bigo.sdk.message.datatype.BigoMessage

/**
 * The notice in a card group chat that I joined it: a centred line without avatar.
 */
class MeJoinMsgBinder(context: Context) :
    BaseMessageAdapter<CardGroupMeJoinItemData, MeJoinTextBinding>(context) {

    override fun createContentBinding(inflater: LayoutInflater, parent: ViewGroup): MeJoinTextBinding {
        return MeJoinTextBinding.inflate(inflater, parent, false)
    }

    override fun bindContent(holder: MessageViewHolder<MeJoinTextBinding>, item: CardGroupMeJoinItemData) {
        bindNotice(holder)
    }

    override fun bindContentExtras(holder: MessageViewHolder<MeJoinTextBinding>, item: CardGroupMeJoinItemData) {
        bindNotice(holder)
    }

    private fun bindNotice(holder: MessageViewHolder<MeJoinTextBinding>) {
        holder.binding.imIvAvatarIn.visibility = View.GONE
        holder.binding.imIvAvatarOut.visibility = View.GONE
        holder.binding.imTvNicknameIn.visibility = View.GONE
        holder.binding.imTvNicknameOut.visibility = View.GONE
        holder.binding.imIvMsgState.visibility = View.GONE
        holder.contentBinding.imMeJoinText.setText(R.string.im_group_me_join)
    }

    override fun onResend(message: BigoMessage) {
    }

    override fun resetCustomViews(holder: MessageViewHolder<MeJoinTextBinding>) {
        holder.contentBinding.imMeJoinText.text = ""
    }
}
