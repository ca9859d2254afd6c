/*
 * Binds a gift card item into a list row whose button dispatches a deep link to the hot tab of the
 * broadcast screen. Unlike the banner binder, binding sends no stat.
 */
package friends.adapters

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.deeplink.DeepLinkHelper
import app.list.BindingViewHolder
import app.ui.binding.ToGoMomentBinding
import com.drakeet.multitype.ItemViewBinder
import sg.bigo.fire.component.BaseActivity
import ui.card.GiftCardItem

class BroadcastEntryAdapter(
    activity: BaseActivity
) :
    ItemViewBinder<GiftCardItem, BindingViewHolder<ToGoMomentBinding>>() {

    /**
     * This listener is created once per adapter and shared by every row. It keeps a reference to
     * the activity for as long as the adapter exists.
     */
    private val clickListener = View.OnClickListener {
        openBroadcast(activity)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<ToGoMomentBinding> {
        return BindingViewHolder(ToGoMomentBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<ToGoMomentBinding>,
        item: GiftCardItem
    ) {
        holder.binding.toGoMoment.setOnClickListener(clickListener)
    }

    private fun openBroadcast(activity: BaseActivity){
        val uri = Uri.Builder().scheme("fire").authority("broadcast")
            .appendQueryParameter("tab", "hot")
            .appendQueryParameter("local_jump", "1")
            .build().toString()
        DeepLinkHelper.dispatch(activity, uri, null)
    }

}
