/*
 * Shows an auto-scrolling banner of BannerInfo pages and reports taps to an optional
 * CardActionCallback. bindData loads the pages through BannerViewHolderCreator, which builds a
 * BannerViewHolder per page, and sets the click listener, the page-change listener and the page
 * indicator. The banner starts turning when the view is attached to a window and stops when it is
 * detached.
 */
package sg.bigo.fire.broadcast.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import adapter.ItemFactory
import adapter.ItemViewHolder
import app.binding.HotBannerCardBinding
import app.moment2.BannerInfo
import app.ui.pager.PageChangeListener
import app.log.LogFacade
import sg.bigo.fire.R
import sg.bigo.fire.ui.image.HelloImageView
import ui.list.BannerItem

class HotBannerCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Optional; with no callback set, banner taps are ignored.
     */
    var cardActionCallback: CardActionCallback? = null
    private val binding = HotBannerCardBinding.inflate(LayoutInflater.from(context), this)
    private val holderCreator = BannerViewHolderCreator()

    fun bindData(itemData: BannerItem) {
        // Null items leave the banner as it was, with its previous pages and listeners still in
        // place.
        if (itemData.items == null) {
            return
        }
        binding.banner.apply {
            setPages(holderCreator, itemData.items)
            setOnItemClickListener { index -> onBannerClick(itemData, index) }
            // Captured by the listener below, so each bindData call starts a fresh lastIndex of
            // -1.
            var lastIndex = -1
            setOnPageChangeListener(
                object : PageChangeListener {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}

                    override fun onPageSelected(position: Int) {
                        val isTurning = binding.banner.isTurning()
                        // Only records a selection when the banner is not auto-turning, the
                        // position changed and it lies within the item list.
                        if (isTurning == false && position != lastIndex) {
                            if (position < itemData.items!!.size) lastIndex = position
                        }
                    }

                    override fun onScrollStateChanged(
                        recyclerView: RecyclerView,
                        newState: Int
                    ) {
                    }
                }
            )
            // The dot indicator only shows with two or more pages; a single page hides it and
            // clears the indicator drawables.
            if (itemData.items!!.size > 1) {
                setPointViewVisible(true)
                setPageIndicator(intArrayOf(R.drawable.ar, R.drawable.`as`))
            } else {
                setPointViewVisible(false)
                setPageIndicator(null)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Turning is tied to window attachment, so a banner that leaves the window stops
        // auto-scrolling.
        binding.banner.startTurning()
        LogFacade.debug("HotBanerCardView", "onAttachedToWindow hash:${hashCode()}")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.banner.stopTurning()
        LogFacade.debug("HotBanerCardView", "onDetachedFromWindow hash:${hashCode()}")
    }

    private fun onBannerClick(itemData: BannerItem, index: Int) {
        // Ignores indexes past the end of the list, e.g. index 3 with three items does nothing;
        // otherwise forwards that page's BannerInfo with the action "banner".
        if (index < itemData.items!!.size) {
            cardActionCallback?.onCardAction("banner", itemData.items!![index])
        }
    }

    class BannerViewHolderCreator : ItemFactory {
        /**
         * The page layout id doubles as the item type.
         */
        override fun getItemType(): Int {
            return R.layout.aj
        }

        override fun createHolder(itemView: View): BannerViewHolder {
            return BannerViewHolder(itemView)
        }
    }

    class BannerViewHolder(itemView: View) : ItemViewHolder<BannerInfo>(itemView) {
        private var imageView: HelloImageView? = null

        override fun initView(itemView: View) {
            // imageView stays null if the layout lacks the id, and bind then does nothing.
            imageView = itemView.findViewById(R.id.ivBanner)
        }

        /**
         * A null data still sets the image source and passes a null URL on to the image view.
         */
        override fun bind(data: BannerInfo?) {
            imageView?.setImageSource(7)
            imageView?.setImageUrl(data?.img)
        }
    }

    /**
     * Receives the action name and the tapped page's data.
     */
    interface CardActionCallback {
        fun onCardAction(action: String, data: BannerInfo)
    }
}
