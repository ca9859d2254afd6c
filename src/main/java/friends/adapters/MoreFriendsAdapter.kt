/*
 * Binds a shortcut card item into a try-again row. A click asks the view model to refresh the
 * friend card list.
 */
package friends.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.list.BindingViewHolder
import app.ui.binding.TryAgainBinding
import com.drakeet.multitype.ItemViewBinder
import sg.bigo.fire.friends.browse.viewmodel.FriendFragmentViewModel
import ui.card.ShortcutCardItem

class MoreFriendsAdapter(
    val viewModel: FriendFragmentViewModel
) : ItemViewBinder<ShortcutCardItem, BindingViewHolder<TryAgainBinding>>() {

    /**
     * One listener serves every row. Here this is the adapter, so every click refreshes through
     * the same view model.
     */
    private val clickListener = View.OnClickListener{
        onMoreClick(this)
    }

    private fun onMoreClick(adapter: MoreFriendsAdapter) {
        adapter.viewModel.refreshFriendCardList()
    }


    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<TryAgainBinding> {
        return BindingViewHolder(TryAgainBinding.inflate(inflater, parent, false))
    }

    /**
     * Binding only wires the shared listener, and the row shows nothing specific to the item.
     */
    override fun onBindViewHolder(
        holder: BindingViewHolder<TryAgainBinding>,
        item: ShortcutCardItem
    ) {
        holder.binding.tryAgain.setOnClickListener(clickListener)
    }

}
