/*
 * Binds the notification list's header item to an empty layout. The holder only inflates
 * EmptyNotificationBinding, and binding does no per-item work, so every header row looks the same.
 */
package notification

import com.drakeet.multitype.ItemViewBinder as ItemBinder
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding4.EmptyNotificationBinding
import app.list.BindingViewHolder
import notification.item.NotificationHeaderItem

class PlaceholderDelegate : ItemBinder<NotificationHeaderItem, BindingViewHolder<EmptyNotificationBinding>>() {

    override fun onBindViewHolder(holder: BindingViewHolder<EmptyNotificationBinding>, item: NotificationHeaderItem) {
        holder.binding
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup):
        BindingViewHolder<EmptyNotificationBinding> {
        val binding = EmptyNotificationBinding.inflate(inflater, parent, false)
        return BindingViewHolder(binding)
    }
}
