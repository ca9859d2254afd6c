/*
 * Binds MomentEmptyItem entries to an inflated TextViewBinding. It shows one of two string
 * resources, chosen by whether the item's uid equals the uid stored in AppPref.
 */
package ui.school

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding6.TextViewBinding
import app.list.BindingViewHolder
import app.prefs.AppPref
import app.util7.ResourceUtils
import com.drakeet.multitype.ItemViewBinder
import app.feed.item.MomentEmptyItem
import sg.bigo.fire.R

class UserLabelAdapter() : ItemViewBinder<MomentEmptyItem, BindingViewHolder<TextViewBinding>>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<TextViewBinding> {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        val binding= TextViewBinding.inflate(inflater, parent, false)
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<TextViewBinding>,
        item: MomentEmptyItem
    ) {
        val uid = item.uid
        // R.string.di is shown when the uid matches AppPref's uid, and R.string.ed for any other
        // uid.
        if(uid == AppPref.instance.uid){
            holder.binding.text.text = ResourceUtils.getString(R.string.di)
        }else{
            holder.binding.text.text = ResourceUtils.getString(R.string.ed)
        }
    }

    companion object{
        val LAYOUT_ID=R.layout.ax
    }

}
