/*
 * Wraps an inflated user card in a `FrameLayout`: a scrollable card with header fields, an
 * expandable introduction, an optional picture and layered rounded backgrounds. Callers run
 * `initBind` once to hide the optional fields and wire listeners, then fill the card through the
 * setters. Clicks and expand changes are forwarded to the `ItemClickListener` set through
 * `setOnViewItemClickCallBack`. The picture is sized when it is set and again on every measure
 * from the stored `pictureSize`. `followCardId` is cleared on attach and checked on detach to
 * decide whether the scroll returns to the top.
 */
package sg.bigo.fire.friends.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.annotation.ColorInt
import app.friends.ui.FriendCardExpandListener
import app.ui.binding.UserCardBinding
import app.util7.ResourceUtils
import app.util7.ScreenUtils
import app.welderia.FixTouchLinkMovementMethod
import sg.bigo.fire.imagepreviewservice.ImagePreviewActivity
import sg.bigo.fire.report.card.SocialCardReport

class FriendCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var binding: UserCardBinding
    private var itemClickCallback: ItemClickListener? = null
    /**
     * Null until `setPictureShowUrl` runs; while it is null, `onMeasure` leaves the picture's size
     * alone.
     */
    private var pictureSize: Pair<Int, Int>? = null
    /**
     * Subtracted from the available width to get the picture's width.
     */
    private val horizontalMargin: Int = ScreenUtils.dp2px(60F)
    private val smallCornerRadius = ScreenUtils.dp2px(10F).toFloat()
    private val largeCornerRadius = ScreenUtils.dp2px(15F).toFloat()

    private var followCardId: Long = 0

    init {
        binding = UserCardBinding.inflate(LayoutInflater.from(context), this, false)
        binding.cardScroll.isVerticalScrollBarEnabled = false
        addView(binding.root)
    }

    fun setOnViewItemClickCallBack(callback: ItemClickListener) {
        itemClickCallback = callback
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cleared on every attach, so `setFollowEvent` only affects the next detach if it is
        // called after this point.
        followCardId = 0
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // With no follow id set since the last attach, the scroll jumps back to the top before the
        // view leaves the window.
        if (followCardId == 0L) {
            binding.cardScroll.fullScroll(ScrollView.FOCUS_UP)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        val parentHeight = MeasureSpec.getSize(heightMeasureSpec)

        // The content is at least the parent's height minus 65dp; for example, at 2 px per dp a
        // 1000px parent gives 1000 − 130 = 870px.
        binding.cardContent.minimumHeight = parentHeight - ScreenUtils.dp2px(65F)

        // Returns here when no picture has been set, so only the minimum height above is applied.
        val (picWidth, picHeight) = pictureSize ?: return
        val showPictureContentWidth = parentWidth - horizontalMargin
        // The height keeps the picture's aspect ratio. With a content width of 900 and a 400×300
        // picture, the height is 900 × 0.75 = 675. A zero side gives a square of 900×900.
        // Multiplying by `1f` makes the division floating point; integer division would give 300 /
        // 400 = 0.
        val showPictureContentHeight =
            if (picWidth == 0 || picHeight == 0) showPictureContentWidth else {
                (showPictureContentWidth * (picHeight / (picWidth * 1f))).toInt()
            }
        val lp = binding.pictureShow.layoutParams
        lp.width = showPictureContentWidth
        lp.height = showPictureContentHeight
        // Assigning the params back, rather than only mutating them, is what makes the view take
        // the new size.
        binding.pictureShow.layoutParams = lp
    }

    /**
     * Hides six optional fields; `setNickNameText` and the visibility-taking setters show them
     * again, so call this before the setters. The click lambdas read `itemClickCallback` when the
     * click happens, so the callback may be set before or after this call.
     */
    fun initBind() {
        binding.apply {
            author.visibility = View.GONE
            nickname.visibility = View.GONE
            ageStar.visibility = View.GONE
            school.visibility = View.GONE
            year.visibility = View.GONE
            pictureShow.visibility = View.GONE
            introduce.movementMethod = FixTouchLinkMovementMethod()
            introduce.setDefaultMaxLines(10)
            introduce.setOnExpandListener(FriendCardExpandListener(this@FriendCardView))
            cardScroll.setScrollEnabled(true)
            cardScroll.setFillViewportEnabled(true)
            report.setOnClickListener { v -> itemClickCallback?.onItemClick(v) }
            avatar.setOnClickListener { itemClickCallback?.onHeaderClick() }
            nickname.setOnClickListener { itemClickCallback?.onHeaderClick() }
        }
        binding.cardScroll.setScrollViewListener(object : ObservableScrollView.ScrollListener {
            override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
                val contentView = binding.cardScroll.getChildAt(0)
                // This is the bottom edge of the visible area. It equals the content height only
                // when scrolled exactly to the end; each scroll event that lands there sends
                // another report.
                val contentView2 = binding.cardScroll.scrollY + binding.cardScroll.height
                val totalHeight = contentView.height
                if (contentView2 == totalHeight) {
                    SocialCardReport.SCROLL_BOTTOM.CardStat().send()
                }
            }
        })
    }

    fun notifyIntroduceExpand(isExpand: Boolean) {
        // Passes the introduction's current `maxLineCount` along with the new state, then
        // refreshes the view.
        itemClickCallback?.onIntroduceExpand(isExpand, binding.introduce.maxLineCount)
        binding.introduce.refreshState()
    }

    companion object {
        /** The introduction's expand listener (FriendCardExpandListener) hands each change here. */
        @JvmStatic
        fun onExpandChanged(card: FriendCardView, isExpand: Boolean) {
            card.notifyIntroduceExpand(isExpand)
        }
    }

    fun setContactBackgroundBg(imageUrl: String) {
        binding.contactBackgroundBg.setImageUrl(imageUrl)
    }

    /**
     * Fills a gradient through `colors`, rounding only the top-left and top-right corners; radii
     * come in x/y pairs starting at the top-left and going clockwise. Any exception is swallowed
     * and the drawable is assigned with whatever was already applied.
     */
    fun setContactForegroundBg(@ColorInt colors: IntArray) {
        val dra = GradientDrawable()
        try {
            dra.shape = GradientDrawable.RECTANGLE
            dra.colors = colors
            dra.setCornerRadii(
                floatArrayOf(
                    largeCornerRadius,
                    largeCornerRadius,
                    largeCornerRadius,
                    largeCornerRadius,
                    0f,
                    0f,
                    0f,
                    0f
                )
            )
        } catch (_: Exception) {
        }
        binding.contactForegroundBg.background = dra
    }

    /**
     * Rounds only the bottom two corners with the large radius, and always resets the foreground
     * to white with the small radius on all four corners.
     */
    fun setContentBg(@ColorInt color: Int) {
        val dra = GradientDrawable()
        try {
            dra.shape = GradientDrawable.RECTANGLE
            dra.setColor(color)
            dra.setCornerRadii(
                floatArrayOf(
                    0f,
                    0f,
                    0f,
                    0f,
                    largeCornerRadius,
                    largeCornerRadius,
                    largeCornerRadius,
                    largeCornerRadius
                )
            )
        } catch (_: Exception) {
        }
        binding.contentBg.background = dra
        setContentFg(Color.parseColor("#FFFFFF"))
    }

    private fun setContentFg(@ColorInt color: Int) {
        val dra = GradientDrawable()
        try {
            dra.shape = GradientDrawable.RECTANGLE
            dra.setColor(color)
            dra.setCornerRadii(
                floatArrayOf(
                    smallCornerRadius,
                    smallCornerRadius,
                    smallCornerRadius,
                    smallCornerRadius,
                    smallCornerRadius,
                    smallCornerRadius,
                    smallCornerRadius,
                    smallCornerRadius
                )
            )
        } catch (_: Exception) {
        }
        binding.contentFg.background = dra
    }

    fun setAvatarImageUrl(imageUrl: String) {
        binding.avatar.setImageUrl(imageUrl)
    }

    fun setSchoolCertified(visibility: Int) {
        binding.author.visibility = visibility
    }

    fun setNickNameText(nickname: String) {
        binding.nickname.visibility = View.VISIBLE
        binding.nickname.text = nickname
    }

    fun setGenderAndAge(visibility: Int, ageStr: String, sexResId: Int) {
        binding.ageStar.visibility = visibility
        binding.ageStar.text = ageStr
        val ageDrawable = ResourceUtils.getDrawable(sexResId)
        ageDrawable.setBounds(ScreenUtils.dp2px(15f), 0, 0, 0)
        binding.ageStar.setCompoundDrawablesWithIntrinsicBounds(ageDrawable, null, null, null)
    }

    fun setOccupationText(visibility: Int, text: String) {
        binding.school.visibility = visibility
        binding.school.text = text
    }

    fun setSignatureText(visibility: Int, text: String) {
        binding.year.visibility = visibility
        binding.year.text = text
    }

    fun setIntroduceText(text: String) {
        binding.introduce.setContent(text)
    }

    fun setIntroduceIsExpand(isExpand: Boolean) {
        binding.introduce.setIsExpanded(isExpand)
    }

    fun setIntroduceMaxLineCount(maxLineCount: Int) {
        binding.introduce.setMaxLineCount(maxLineCount)
    }

    fun hideNoticeBanner() {
        binding.report.visibility = View.GONE
    }

    /**
     * The first size comes from the root's current width; `onMeasure` recomputes it from the
     * parent's width on every measure, using the stored `pictureSize`. The aspect-ratio rule is
     * the same as in `onMeasure`.
     */
    fun setPictureShowUrl(imageUrl: String, picWidth: Int, picHeight: Int) {
        binding.pictureShow.visibility = View.VISIBLE
        binding.pictureShow.setImageUrlWithOriginUrl(imageUrl)
        pictureSize = picWidth to picHeight
        val cardWidth = binding.root.width - horizontalMargin
        val cardHeight = if (picWidth == 0 || picHeight == 0) cardWidth else {
            (cardWidth * (picHeight / (picWidth * 1f))).toInt()
        }
        val lp = binding.pictureShow.layoutParams
        lp.width = cardWidth
        lp.height = cardHeight
        binding.pictureShow.layoutParams = lp
        // The preview click is wired only when the context is an `Activity`; otherwise the picture
        // shows but does nothing when tapped.
        if (context is Activity) {
            binding.pictureShow.setImageSource(8)
            binding.pictureShow.setOnClickListener {
                // Both URL lists hold the same single URL, the third list holds one empty string,
                // and the preview opens at index 0.
                ImagePreviewActivity.startPreview(
                    context as Activity,
                    ArrayList<String>().apply { add(imageUrl) },
                    ArrayList<String>().apply { add(imageUrl) },
                    ArrayList<String>().apply { add("") },
                    0,
                    6
                )
            }
        }
    }

    /**
     * `onHeaderClick` fires for taps on the avatar or the nickname, `onItemClick` receives the
     * report view, and `onIntroduceExpand` comes from `notifyIntroduceExpand`.
     */
    interface ItemClickListener {
        fun onHeaderClick()
        fun onItemClick(view: View)

        fun onIntroduceExpand(isExpand: Boolean, maxLineCount: Int)
    }

    /**
     * A nonzero id keeps the scroll position when the view is detached; the next attach clears it
     * back to 0.
     */
    fun setFollowEvent(cardId: Long) {
        followCardId = cardId
    }
}
