/*
 * Supplies list rows for EmptyErrorItem entries in a multitype adapter, each inflating an
 * InteractiveEmptyBinding. Binding leaves the row exactly as inflated, so every such row looks the
 * same whatever item it receives.
 */
package interaction.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding4.InteractiveEmptyBinding
import app.interactive.EmptyErrorItem
import app.list.BindingViewHolder
import com.drakeet.multitype.ItemViewBinder
import sg.bigo.fire.R

class HeaderItemDelegate(attachContext: Context) :
    ItemViewBinder<EmptyErrorItem, BindingViewHolder<InteractiveEmptyBinding>>() {

    override fun onBindViewHolder(holder: BindingViewHolder<InteractiveEmptyBinding>, item: EmptyErrorItem) {
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<InteractiveEmptyBinding> {
        // attachToParent is false because the RecyclerView attaches the row view itself.
        val binding = InteractiveEmptyBinding.inflate(inflater, parent, false)
        return BindingViewHolder(binding)
    }

    companion object {
        val layoutId: Int = R.layout.fm
    }
}
