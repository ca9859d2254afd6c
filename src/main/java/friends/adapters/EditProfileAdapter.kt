/*
 * Binds a profile card item into a row whose full check item opens the contact-info edit page for
 * a result. A scroll stat is sent on each bind.
 */
package friends.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.list.BindingViewHolder
import app.router.SRouter
import app.ui.binding.CheckItemBinding
import com.drakeet.multitype.ItemViewBinder
import sg.bigo.fire.report.card.SocialCardReport
import ui.card.ProfileCardItem

class EditProfileAdapter(
    fragment: Fragment
) : ItemViewBinder<ProfileCardItem, BindingViewHolder<CheckItemBinding>>() {

    /**
     * One listener serves all rows. The fragment, not an activity, is the target of the result.
     */
    private val clickListener = View.OnClickListener {
        openContactEdit((fragment))
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindingViewHolder<CheckItemBinding> {
        return BindingViewHolder(CheckItemBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<CheckItemBinding>,
        item: ProfileCardItem
    ) {
        SocialCardReport.SCROLL_LIMIT_10.CardStat().send()
        holder.binding.itemCheckFull.setOnClickListener(clickListener)
    }

    private fun openContactEdit(fragment: Fragment) {
        // The result comes back to the fragment under request code 1001, so any handler there has
        // to match that code.
        SRouter.getInstance().build("/fire/contactInfo/edit")
            .withInt("INFO_FROM", 20)
            .navigateForResult(fragment, 1001)
    }


}
