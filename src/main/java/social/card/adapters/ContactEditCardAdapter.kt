/*
 * Binds the add-contact-info card in a multitype list. Each bind attaches one shared click
 * listener to the button and sends a scroll report. A click opens the contact-info edit page from
 * the current top activity and waits for a result.
 */
package social.card.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.list.BindingViewHolder
import app.router.SRouter
import app.util7.AppContext
import binding.AddInfoCardBinding
import friendslist.FriendsHeaderItem
import com.drakeet.multitype.ItemViewBinder
import sg.bigo.fire.R
import sg.bigo.fire.report.card.SocialCardReport

class ContactEditCardAdapter : ItemViewBinder<FriendsHeaderItem, BindingViewHolder<AddInfoCardBinding>>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<AddInfoCardBinding> {
        val binding = AddInfoCardBinding.inflate(inflater, parent, false)
        return BindingViewHolder(binding)
    }

    /**
     * This fixed id is different from the fixed ids 2 to 5 returned by the publish, empty-state,
     * online and footer adapters.
     */
    override fun getItemId(item: FriendsHeaderItem): Long {
        // 联系信息卡片，固定为1
        return 1
    }

    /**
     * This runs on every bind, so the report goes out each time the card is bound or rebound, not
     * once per list.
     */
    override fun onBindViewHolder(holder: BindingViewHolder<AddInfoCardBinding>, item: FriendsHeaderItem) {
        // 补充联系信息
        holder.binding.addInfoButton.setOnClickListener(clickListener)
        // 上报
        SocialCardReport.SCROLL_LIMIT_10.CardStat().send()
    }

    companion object {
        val layoutId: Int = R.layout.fcard_social_item_add_info_card
    }

    /**
     * The listener is created once per adapter and reused for every bind, so it holds no reference
     * to any item.
     */
    private val clickListener = View.OnClickListener {
        // 跳转补充联系信息
        openContactEdit()
    }

    // 跳转补充联系信息
    private fun openContactEdit() {
        // If there is no top activity, the click does nothing. The result of the edit page comes
        // back under request code 1001, with INFO_FROM set to 20.
        AppContext.getTopActivity()?.let { activity ->
            val request = SRouter.getInstance().build("/fire/contactInfo/edit")
            request.withInt("INFO_FROM", 20)
            request.navigateForResult(activity, 1001)
        }
    }
}
