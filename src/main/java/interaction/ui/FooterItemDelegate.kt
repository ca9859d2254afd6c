/*
 * Supplies list rows for LoadingItem entries in a multitype adapter: each row inflates a
 * PlaceholderBinding and binding changes nothing, so the row always shows its layout as inflated.
 */
package interaction.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding4.PlaceholderBinding
import app.interactive.LoadingItem
import app.list.BindingViewHolder
import com.drakeet.multitype.ItemViewBinder
import sg.bigo.fire.R

class FooterItemDelegate : ItemViewBinder<LoadingItem, BindingViewHolder<PlaceholderBinding>>() {

    override fun onBindViewHolder(
        holder: BindingViewHolder<PlaceholderBinding>,
        item: LoadingItem
    ) {
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<PlaceholderBinding> {
        // attachToParent is false because the RecyclerView attaches the row view itself.
        val binding = PlaceholderBinding.inflate(inflater, parent, false)
        return BindingViewHolder(binding)
    }

    companion object {
        val layoutId: Int = R.layout.fn
    }
}
