/*
 * Binds the empty-state entry. Its action text opens the card publishing screen through the same
 * deep link the banner's publish button uses, dispatched from the top activity.
 */
package social.card.adapters

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import app.deeplink.DeepLinkHelper
import app.list.BindingViewHolder
import app.util7.AppContext
import binding.EmptyStateBinding
import friendslist.FriendsEmptyItem
import com.drakeet.multitype.ItemViewBinder
import sg.bigo.fire.R

class PublishEntryAdapter : ItemViewBinder<FriendsEmptyItem, BindingViewHolder<EmptyStateBinding>>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<EmptyStateBinding> {
        val binding = EmptyStateBinding.inflate(inflater, parent, false)
        return BindingViewHolder(binding)
    }

    /**
     * A fixed id 3 keeps this entry separate from the other fixed-id rows, 1, 2, 4 and 5.
     */
    override fun getItemId(item: FriendsEmptyItem): Long {
        // 去发布名片
        return 3
    }

    override fun onBindViewHolder(holder: BindingViewHolder<EmptyStateBinding>, item: FriendsEmptyItem) {
        holder.binding.actionText.setOnClickListener {
            openPublishSocialCard()
        }
    }

    companion object {
        val layoutId: Int = R.layout.fcard_item_empty_state
    }

    private fun openPublishSocialCard() {
        // If no activity is on top, the click is dropped without any feedback.
        AppContext.getTopActivity()?.let { activity ->
            DeepLinkHelper.dispatch(activity,
                Uri.Builder().scheme("fire").authority("publishSocialCard").build().toString(), null)
        }
    }
}
