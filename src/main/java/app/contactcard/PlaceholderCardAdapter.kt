/*
 * Shows each HeaderItem in a multitype list as a row inflated from TextItemBinding; binding sets
 * nothing, so every header row looks the same.
 */
package app.contactcard

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding6.TextItemBinding
import friends.list.HeaderItem
import com.drakeet.multitype.ItemViewBinder
import sg.bigo.fire.R
import app.list.BindingViewHolder

class PlaceholderCardAdapter : ItemViewBinder<HeaderItem, BindingViewHolder<TextItemBinding>>() {

    companion object {
        val layoutRes = R.layout.dt
    }

    /**
     * Left empty, so the HeaderItem's fields are never read and the row shows only what its layout
     * holds.
     */
    override fun onBindViewHolder(holder: BindingViewHolder<TextItemBinding>, item: HeaderItem) {

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<TextItemBinding> {
        val binding = TextItemBinding.inflate(inflater, parent, false)
        return BindingViewHolder(binding)
    }
}
