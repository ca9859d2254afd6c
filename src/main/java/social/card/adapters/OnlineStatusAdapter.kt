/*
 * Binds the online-count row under the fixed item id 4 and shows the item's count followed by a
 * fixed suffix.
 */
package social.card.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import app.list.BindingViewHolder
import binding.OnlineCountBinding
import friendslist.FriendsCountItem
import com.drakeet.multitype.ItemViewBinder
import sg.bigo.fire.R

class OnlineStatusAdapter : ItemViewBinder<FriendsCountItem, BindingViewHolder<OnlineCountBinding>>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<OnlineCountBinding> {
        val binding = OnlineCountBinding.inflate(inflater, parent, false)
        return BindingViewHolder(binding)
    }

    override fun getItemId(item: FriendsCountItem): Long {
        // 在线状态
        return 4
    }

    /**
     * The lint warning is suppressed because the label is built by string concatenation instead of
     * a resource. For example, a count of 12 shows as "12在线".
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(
        holder: BindingViewHolder<OnlineCountBinding>,
        item: FriendsCountItem
    ) {
        holder.binding.onlineCountView.setText("${item.count}在线")
    }

    companion object {
        val layoutId: Int = R.layout.fcard_social_item_socail_online
    }
}
