package sg.bigo.fire.im.conversation.binder

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding2.ProfileRowBinding
import app.conversation.item.UserChatItem
import app.list.BindingViewHolder
import app.peldania.ConversationLongClickListener
import app.resources.DateTimeHelper
import app.router.SRouter
import com.drakeet.multitype.ItemViewBinder
import sg.bigo.fire.R
import sg.bigo.fire.im.conversation.ConversationListViewModel

/**
 * A one-to-one chat in the conversation list: the peer's avatar and name, the last message, its
 * time and the unread count. A tap opens the chat; a long press offers to remove it.
 */
class ConversationBinder(val viewModel: ConversationListViewModel) :
    ItemViewBinder<UserChatItem, BindingViewHolder<ProfileRowBinding>>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<ProfileRowBinding> =
        BindingViewHolder(ProfileRowBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: BindingViewHolder<ProfileRowBinding>, item: UserChatItem) {
        val binding = holder.binding
        binding.avatarIcon.setImageUrl(item.userInfo.avatarUrl)
        binding.name.text = item.userInfo.name ?: ""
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
            val builder = SRouter.getInstance().build("/fire/im/timeline")
            builder.withLong("chat_id", item.chatItem.chatId)
            builder.navigate(it.context)
        }
        binding.root.setOnLongClickListener(ConversationLongClickListener(this, item))
    }

    companion object {
        @JvmStatic
        fun getItemType(): Int = R.layout.cu

        /**
         * Long press on a chat: asks whether to remove it with its messages.
         */
        @JvmStatic
        fun onItemLongClick(binder: ConversationBinder, item: UserChatItem, view: View) {
            AlertDialog.Builder(view.context)
                .setMessage(R.string.im_conversation_remove_message)
                .setPositiveButton(R.string.im_conversation_remove) { _, _ ->
                    binder.viewModel.removeChat(item.chatItem.chatId)
                }
                .setNegativeButton(R.string.hd, null)
                .show()
        }
    }
}
