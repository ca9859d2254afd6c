/*
 * Shows a FooterItem as a TipsBinding row whose tipsRemove view asks the RefreshListener service,
 * fetched from EventCenter, to refresh when tapped. The footer item's own fields are never read,
 * so that click is the row's only behaviour.
 */
package app.contactcard

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding6.TipsBinding
import friends.list.FooterItem
import app.event.EventCenter
import app.listener.RefreshListener
import com.drakeet.multitype.ItemViewBinder
import sg.bigo.fire.R
import app.list.BindingViewHolder

class ShowMoreCardAdapter : ItemViewBinder<FooterItem, BindingViewHolder<TipsBinding>>() {

    companion object {
        val layoutRes = R.layout.du
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<TipsBinding> {
        val binding = TipsBinding.inflate(inflater, parent, false)
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<TipsBinding>, item: FooterItem) {
        // Android keeps one click listener per view, so a recycled holder's old listener is
        // replaced and one tap causes one refresh.
        holder.binding.tipsRemove.setOnClickListener {
            openDetailPage()
        }
    }

    /**
     * Calls refresh on the RefreshListener fetched from EventCenter; no page is opened here.
     */
    private fun openDetailPage() {
        EventCenter.getService(RefreshListener::class.java).refresh()
    }
}
