/*
 * Binds the blank placeholder item into a list row. Each view holder inflates a
 * PhotowallItemBinding without attaching it to the parent, and binding sets nothing, so the row
 * shows its inflated layout unchanged.
 */
package app.photowall.message

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder as ItemBinder
import app.binding3.PhotowallItemBinding
import app.list.BindingViewHolder

class PhotoMessageBlankItemBinder : ItemBinder<PhotoMessageBlankItem, BindingViewHolder<PhotowallItemBinding>>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<PhotowallItemBinding> {
        val binding = PhotowallItemBinding.inflate(inflater, parent, false)
        return BindingViewHolder(binding)
    }

    /**
     * PhotoMessageBlankItem carries no fields, so there is no per-item view state to set here.
     */
    override fun onBindViewHolder(holder: BindingViewHolder<PhotowallItemBinding>, item: PhotoMessageBlankItem) {

    }
}
