/*
 * Binds a banner card item into a list row whose button opens the hot tab of the broadcast screen
 * through a deep link. Each bind also sends a scroll stat. One click listener is created with the
 * adapter and shared by every row, so the activity passed in handles every click.
 */
package friends.adapters

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.deeplink.DeepLinkHelper
import app.list.BindingViewHolder
import app.ui.binding.CheckTipsBinding
import com.drakeet.multitype.ItemViewBinder
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.report.card.SocialCardReport
import ui.card.BannerCardItem

class BroadcastBannerAdapter(
    activity: BaseActivity
) : ItemViewBinder<BannerCardItem, BindingViewHolder<CheckTipsBinding>>() {

    private val clickListener = View.OnClickListener{
        openBroadcast(activity)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<CheckTipsBinding> {
        return BindingViewHolder( CheckTipsBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<CheckTipsBinding>,
        item: BannerCardItem
    ) {
        // This stat is sent on every bind, so a row that is recycled and bound again reports
        // again.
        SocialCardReport.SCROLL_LIMIT_200.CardStat().send()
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
