/*
 * Binds banner items into a HotBannerCardView and opens a banner's link when the card reports a
 * click. Each bind attaches a new callback that holds only the binding. The banner data therefore
 * arrives through onCardAction, and the activity is resolved from the row's view at click time. A
 * deep link is dispatched only for the "banner" action, with a non-null link and a resolvable
 * activity; any other case is ignored.
 */
package broadcast.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import app.binding.BannerBinding
import app.deeplink.DeepLinkHelper
import app.list.BindingViewHolder
import app.moment2.BannerInfo
import app.util7.ViewUtils
import sg.bigo.fire.broadcast.view.HotBannerCardView
import ui.list.BannerItem

class HotBannerAdapter : ItemViewBinder<BannerItem, BindingViewHolder<BannerBinding>>() {

    companion object {
        /**
         * Action id the card view must report for the banner link to be followed.
         */
        private const val ACTION_BANNER = "banner"
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BindingViewHolder<BannerBinding> {
        val binding = BannerBinding.inflate(inflater, parent, false)
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<BannerBinding>, item: BannerItem) {
        val binding = holder.binding
        binding.banner.bindData(item)
        // Set after bindData on every bind, so a recycled row always carries a callback tied to
        // its current binding.
        binding.banner.cardActionCallback = HotBannerCallback(binding)
    }

    private class HotBannerCallback(private val binding: BannerBinding) : HotBannerCardView.CardActionCallback {

        override fun onCardAction(actionId: String, dataBanner: BannerInfo) {
            if (actionId == ACTION_BANNER && dataBanner != null) {
                val link = dataBanner.link
                if (link != null) {
                    // Looked up from the row's root view when clicked; if no activity is found the
                    // click is dropped.
                    val activity = ViewUtils.getActivity(binding.root)
                    if (activity != null) {
                        DeepLinkHelper.dispatch(activity, link, null)
                    }
                }
            }
        }
    }
}
