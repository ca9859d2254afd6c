/*
 * Shows the list's footer tip and picks the text from the item's selected code. Code 1 is a
 * network error, 2 is the end of the list and 3 is the daily scroll limit. Codes 2 and 3 also send
 * a report.
 */
package social.card.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import app.list.BindingViewHolder
import binding.TipsBinding
import friendslist.FriendsSelectItem
import com.drakeet.multitype.ItemViewBinder
import sg.bigo.fire.R
import sg.bigo.fire.report.card.SocialCardReport

class FooterStatusAdapter : ItemViewBinder<FriendsSelectItem, BindingViewHolder<TipsBinding>>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<TipsBinding> {
        val binding = TipsBinding.inflate(inflater, parent, false)
        return BindingViewHolder(binding)
    }

    /**
     * This is a fixed id, so at most one footer row has a stable identity in the list.
     */
    override fun getItemId(item: FriendsSelectItem): Long {
        // 底部状态提示
        return 5
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<TipsBinding>,
        item: FriendsSelectItem
    ) {
        val binding = holder.binding
        // Any other code leaves the text as it was, so a recycled view keeps its earlier tip. The
        // reports for codes 2 and 3 are sent on every bind, not once.
        when (item.selected) {
            1 -> {
                binding.tipsView.text = "· 网络错误，刷新试试吧 ·"
            }
            2 -> {
                SocialCardReport.SCROLL_BOTTOM.CardStat().send()
                binding.tipsView.text = "· 没有更多了 ·"
            }
            3 -> {
                SocialCardReport.SCROLL_LIMIT_200.CardStat().send()
                binding.tipsView.text = "· 今天已经滑的够多了，明天再来吧 ·"
            }
        }
    }

    companion object {
        val layoutId: Int = R.layout.fcard_item_tips_view
    }
}
