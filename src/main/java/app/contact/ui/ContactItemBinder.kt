/*
 * Binds a ContactItem to an inflated avatar layout, showing the user's avatar and name, and makes
 * the whole row open that user's contact info page through the router.
 */
package app.contact.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding2.UserAvatarBinding
import app.list.BindingViewHolder
import app.router.SRouter
import app.util7.AppContext
import com.drakeet.multitype.ItemViewBinder
import sg.bigo.fire.im.chat.group.GroupChatViewModel

class ContactItemBinder(viewModel: GroupChatViewModel?) :
    ItemViewBinder<ContactItem, BindingViewHolder<UserAvatarBinding>>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<UserAvatarBinding> {
        // The layout is not attached to parent here because the RecyclerView adds the holder's
        // view itself.
        return BindingViewHolder(UserAvatarBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<UserAvatarBinding>,
        item: ContactItem
    ) {
        val userBase = item.getUserInfo().userBase
        holder.binding.avatar.setImageUrl(userBase.avatarUrl)
        holder.binding.name.text = userBase.name

        holder.binding.root.setOnClickListener {
            // Opens the contact info page of the clicked user
            val activity = AppContext.getTopActivity() ?: return@setOnClickListener
            val builder = SRouter.getInstance().build("/fire/contactInfo")
            // The uid is read from the bound item at click time, and the page source is a fixed
            // tag.
            builder.withLong("ownerUid", item.getUserInfo().userBase.uid)
            builder.withString("pageSource", "T1_Notes")
            builder.navigate(activity)
        }
    }
}
