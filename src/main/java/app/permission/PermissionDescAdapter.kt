/*
 * Binds permission description rows in a multitype list: onCreateViewHolder inflates an
 * InfoItemBinding row, and onBindViewHolder fills its icon, title and description from the item's
 * resource ids.
 */
package app.permission

import android.view.LayoutInflater
import android.view.ViewGroup
import app.list.BindingViewHolder
import app.ui.binding2.InfoItemBinding
import app.util7.ResourceUtils
import com.drakeet.multitype.ItemViewBinder as ItemBinder

class PermissionDescAdapter : ItemBinder<PermissionDescBean, BindingViewHolder<InfoItemBinding>>() {
    override fun onBindViewHolder(holder: BindingViewHolder<InfoItemBinding>, item: PermissionDescBean) {
        with(item) {
            holder.binding.icon.setImageResource(iconId)
            holder.binding.title.setText(ResourceUtils.getString(titleId))
            holder.binding.description.setText(ResourceUtils.getString(descriptionId))
        }
    }

    /**
     * attachToRoot is false because the list attaches the row itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup)
        =BindingViewHolder(InfoItemBinding.inflate(inflater, parent, false))
}
