package app.peldania

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import app.binding2.UserRowBinding
import app.conversation.item.FriendCardItem
import app.deeplink.DeepLinkHelper
import app.list.BindingViewHolder
import com.drakeet.multitype.ItemViewBinder
import sg.bigo.fire.R

/**
 * Entry row at the top of the conversation list: opens the friend cards the user published (fire://myFriendsCardList).
 */
class FriendCardBinder : ItemViewBinder<FriendCardItem, BindingViewHolder<UserRowBinding>>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<UserRowBinding> =
        BindingViewHolder(UserRowBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: BindingViewHolder<UserRowBinding>, item: FriendCardItem) {
        holder.binding.root.findViewById<TextView>(R.id.name)?.setText(R.string.im_entry_friend_cards)
        holder.binding.root.setOnClickListener {
            (it.context as? Activity)?.let { activity -> DeepLinkHelper.dispatch(activity, "fire://myFriendsCardList", null) }
        }
    }

    companion object {
        @JvmStatic
        fun getItemType(): Int = R.layout.cs
    }
}
