package app.peldania

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding2.AvatarListItemBinding
import app.conversation.item.CardGroupChatItem
import app.list.BindingViewHolder
import app.resources.DateTimeHelper
import app.router.SRouter
import com.drakeet.multitype.ItemViewBinder
import sg.bigo.fire.R
import sg.bigo.fire.im.conversation.ConversationListViewModel
import sg.bigo.fire.im.conversation.binder.ConversationTexts

/**
 * A card group chat in the conversation list: the group's avatar and name, the last message, its
 * time and the unread count. A tap opens the group chat.
 */
class ConversationCardGroupChatBinder(val viewModel: ConversationListViewModel) :
    ItemViewBinder<CardGroupChatItem, BindingViewHolder<AvatarListItemBinding>>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<AvatarListItemBinding> =
        BindingViewHolder(AvatarListItemBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: BindingViewHolder<AvatarListItemBinding>, item: CardGroupChatItem) {
        val binding = holder.binding
        binding.imAvatar0.setImageUrl(item.cardGroupChatInfo.groupAvatar ?: "")
        binding.name.text = item.cardGroupChatInfo.groupChatName ?: ""
        val lastMessage = item.chatItem.lastMessage
        binding.content.text = ConversationTexts.preview(binding.root.context, lastMessage)
        binding.time.text = lastMessage?.let { DateTimeHelper.formatChatTime(it.time) } ?: ""
        if (item.chatItem.unread > 0) {
            // Type 2 draws the count; the default type 1 is a bare dot.
            binding.badgeView.badgeViewType = 2
            binding.badgeView.visibility = View.VISIBLE
            binding.badgeView.show(item.chatItem.unread)
        } else {
            binding.badgeView.hide()
        }
        binding.root.setOnClickListener {
            val builder = SRouter.getInstance().build("/fire/im/groupchat")
            builder.withLong("chat_id", item.chatItem.chatId)
            builder.navigate(it.context)
        }
    }

    companion object {
        @JvmStatic
        fun getItemType(): Int = R.layout.cq
    }
}
