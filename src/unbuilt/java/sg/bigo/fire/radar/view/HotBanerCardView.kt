/*
 * Shows a card holding a ConvenientBanner that scrolls only while the card is attached to a
 * window. Turning starts on attach and stops on detach. The constructor inflates the layout and
 * wraps the banner in a binding, which both window hooks read. BannerViewHolder builds each page
 * by loading the image URL of a BannerInfo.
 */
package sg.bigo.fire.radar.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import common.app.fire.radar.databinding.RadarHotBannerCardLayout
import common.app.fire.radar.widget.banner.holder.BaseBannerViewHolder
import common.app.fire.service.model.BannerInfo
import com.tencent.mars.xlog.Log
import sg.bigo.fire.R
import sg.bigo.fire.image.HelloImageView
import sg.bigo.fire.radar.view.convenientbanner.ConvenientBanner

class HotBanerCardView : ConstraintLayout {

    private lateinit var layoutBinding: RadarHotBannerCardLayout

    var cardActionCallback: CardActionCallback? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.fs, this)
        // Fails at construction, naming the missing ID, because both window hooks depend on this
        // banner.
        val banner = findViewById<ConvenientBanner>(R.id.convenientBanner)
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.convenientBanner)
            )
        // Must be set here, since reading the lateinit binding in the window hooks would throw
        // otherwise.
        layoutBinding = RadarHotBannerCardLayout(this, banner)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val banner = layoutBinding.convenientBanner
        // Scrolling restarts on every attach, at the banner's own default interval.
        banner.startTurning(banner.defaultScrollTime)
        Log.d("HotBanerCardView", "onAttachedToWindow hash:${hashCode()}")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        layoutBinding.convenientBanner.stopTurning()
        Log.d("HotBanerCardView", "onDetachedFromWindow hash:${hashCode()}")
    }

    class BannerViewHolder(view: View?, private val callback: CardActionCallback?) :
        BaseBannerViewHolder(view) {
        private var bannerImage: HelloImageView? = null
        override fun initView(itemView: View) {
            bannerImage = itemView.findViewById(R.id.ivBanner)
        }

        override fun bindData(data: Any?) {
            // A null item gives a null URL, but a non-null item of another type throws
            // ClassCastException here.
            val info = data as BannerInfo?
            bannerImage?.setImageUrl(info?.imageUrl)
        }
    }

    interface CardActionCallback {
        fun onItemAction(name: String, data: BannerInfo)
    }
}
