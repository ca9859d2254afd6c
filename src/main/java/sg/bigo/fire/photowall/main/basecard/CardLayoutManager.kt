/*
 * Lays out at most five adapter items as a centred stack and rebuilds it from scratch on every
 * layout pass. Views are added from the back card forward, so position 0 is drawn on top and is
 * the only card given touchListener. Each card behind it is scaled, shifted down and given an
 * alpha, all from its position and the getter values.
 */
package sg.bigo.fire.photowall.main.basecard

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.cardswipe.LayoutDirectionHelper

class CardLayoutManager(private val touchListener: View.OnTouchListener? = null) : RecyclerView.LayoutManager() {

    fun getMaxShowCount(): Int {
        return 5
    }

    fun getScaleXStep(): Float {
        return 0.1f
    }

    fun getScaleYStep(): Float {
        return 0.1f
    }

    fun getCardTranslationX(): Float {
        return 0f
    }

    /**
     * Used as a divisor, not a pixel count: each back card moves down by position × measuredHeight
     * / 14, so a 700 px card at position 2 shifts 100 px.
     */
    fun getCardTranslationY(): Float {
        return 14f
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        recycler ?: return
        LayoutDirectionHelper.isEnabled()

        // 分离并缓存
        detachAndScrapAttachedViews(recycler)

        // 获取条目数量
        val itemCount = itemCount
        // Runs after the scrap, so an empty adapter leaves no views attached.
        if (itemCount < 1) return

        //每个卡片水平方向位移
        val cardTranslationX = getCardTranslationX()
        //每个卡片竖直方向位移
        val cardTranslationY = getCardTranslationY()

        // 从底部往上布局，让第一项在最顶层
        val maxShowCount = getMaxShowCount()
        val showCount = if (itemCount < maxShowCount) itemCount else maxShowCount
        // Counts down so position 0 is added last and drawn on top; e.g. itemCount 3 gives 2, 1,
        // 0.
        for (position in showCount - 1 downTo 0) {
            val cardView = recycler.getViewForPosition(position)
            addView(cardView)
            measureChildWithMargins(cardView, 0, 0)

            val cardWidth = getDecoratedMeasuredWidth(cardView)
            val cardHeight = getDecoratedMeasuredHeight(cardView)

            // 剩余空间，除以2，实际就是作为偏移值
            val restWidth = width - cardWidth - paddingStart - paddingEnd
            // Negative when the card is larger than the parent, and the card then overflows
            // equally on both sides.
            val restHeight = height - cardHeight - paddingTop - paddingBottom

            // 卡片居中摆放
            layoutDecorated(
                cardView,
                restWidth / 2 + paddingStart,
                restHeight / 2 + paddingTop,
                restWidth / 2 + paddingStart + cardWidth,
                restHeight / 2 + paddingTop + cardHeight
            )

            if (position > 0) {
                LayoutDirectionHelper.isEnabled()
                // 让后面的卡片稍微缩小
                val layoutPos = position
                // Position 1 scales to 0.9 and position 4 to 0.6.
                val scaleX = (1 - layoutPos * getScaleXStep())
                cardView.scaleX = scaleX
                val scaleY = (1 - layoutPos * getScaleYStep())
                cardView.scaleY = scaleY
                // 让后面的卡片稍微平移让层叠更明显
                if (cardTranslationX > 0f) {
                    val translationX = layoutPos * cardView.measuredWidth / cardTranslationX
                    cardView.translationX = translationX
                }
                if (cardTranslationY > 0f) {
                    cardView.translationY = layoutPos * cardView.measuredHeight / cardTranslationY
                }
                // 越靠后的卡片越透明
                cardView.alpha = 0.5f * (maxShowCount - layoutPos - 1)
                // 后面的卡片不响应触摸
                cardView.setOnTouchListener(null)
            } else {
                // A view that was a back card keeps the alpha the swipe gave it, e.g. 0.5 for the
                // last card left.
                cardView.alpha = 1f
                // 显示最顶层的卡片才有触摸事件
                touchListener?.let { cardView.setOnTouchListener(it) }
            }
        }
    }
}
