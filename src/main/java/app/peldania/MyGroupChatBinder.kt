package app.peldania

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import app.binding2.UserRowBinding
import app.conversation.item.MyGroupChatItem
import app.deeplink.DeepLinkHelper
import app.list.BindingViewHolder
import com.drakeet.multitype.ItemViewBinder
import sg.bigo.fire.R

/**
 * Entry row at the top of the conversation list: opens the card group chats the user is in (fire://imMyGroupChats).
 */
class MyGroupChatBinder : ItemViewBinder<MyGroupChatItem, BindingViewHolder<UserRowBinding>>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<UserRowBinding> =
        BindingViewHolder(UserRowBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: BindingViewHolder<UserRowBinding>, item: MyGroupChatItem) {
        holder.binding.root.findViewById<TextView>(R.id.name)?.setText(R.string.im_entry_group_chats)
        holder.binding.root.setOnClickListener {
            (it.context as? Activity)?.let { activity -> DeepLinkHelper.dispatch(activity, "fire://imMyGroupChats", null) }
        }
    }

    companion object {
        @JvmStatic
        fun getItemType(): Int = R.layout.cs
    }
}
