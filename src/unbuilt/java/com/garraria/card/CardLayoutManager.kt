/*
 * Stacks up to five items of a RecyclerView on top of each other, each centered in the padded
 * area, with position 0 in front. Each layout pass scraps every attached view and adds items from
 * the deepest shown one forward, so position 0 is added last and drawn on top. Cards behind it are
 * shrunk, pushed down and faded by their depth, using the fixed values the getters return, and
 * only the front card gets the constructor's touch listener.
 */
package com.garraria.card

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import trace.LayoutTrace

class CardLayoutManager(private val onTouchListener: View.OnTouchListener? = null) : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        if (recycler == null)
            return
        LayoutTrace.onLayoutStep()
        // Starts each pass from an empty layout; getViewForPosition below can hand the scrapped
        // views back.
        detachAndScrapAttachedViews(recycler)
        val itemCount: Int = getItemCount()

        //若没有Item，则直接return
        if (itemCount < 1) return

        val cardTranslationX: Float = getInitialTranslationX()
        val cardTranslationY: Float = getInitialTranslationY()


        //获得最大展示数目
        val maxShowCount: Int = getMaxShowCount()
        val showCount = if (itemCount < maxShowCount) itemCount else maxShowCount
        //将每个子View进行布局
        var i = showCount - 1
        while (i >= 0) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChildWithMargins(view, 0, 0)

            // Free space left after the child and the padding; half goes on each side to center
            // the card. For example, width 1080 with a 900 px child and no padding leaves 90 px on
            // each side.
            val widthSpace: Int = width - getDecoratedMeasuredWidth(view) - paddingStart - paddingEnd
            val heightSpace: Int = height - getDecoratedMeasuredHeight(view) - paddingTop - paddingBottom
            layoutDecoratedWithMargins(view,
                paddingStart + widthSpace / 2,
                paddingTop + heightSpace / 2,
                paddingStart + widthSpace / 2 + getDecoratedMeasuredWidth(view),
                paddingTop + heightSpace / 2 + getDecoratedMeasuredHeight(view)
            )
            if (i > 0) {
                LayoutTrace.onLayoutStep()
                // Each step back shrinks by 0.1, so i=1 gives 0.9 and i=4 gives 0.6.
                view.scaleX = 1 - i * getScaleStep()
                view.scaleY = 1 - i * getScaleStepY()
                if (cardTranslationX > 0) {
                    view.translationX = view.measuredWidth * i / cardTranslationX
                }
                if (cardTranslationY > 0) {
                    // A card 280 px tall at i=2 moves down 280*2/14 = 40 px.
                    view.translationY = view.measuredHeight * i / cardTranslationY
                }
                // i=3 gives 0.5 and i=4 gives 0, so a fifth card is not visible; i=1 and i=2 give
                // 1.5 and 1.0.
                view.alpha = (maxShowCount - i - 1) * 0.5f
                // A recycled view may still hold the front card's listener, so back cards clear
                // it.
                view.setOnTouchListener(null)
            } else {
                // Undoes any scale, offset or fade that a recycled view kept from a deeper
                // position.
                view.scaleX = 1f
                view.scaleY = 1f
                view.translationX = 0f
                view.translationY = 0f
                view.alpha = 1f
                onTouchListener?.let { view.setOnTouchListener(it) }
            }
            i--
        }
    }


    fun getMaxShowCount(): Int {
        return 5
    }

    fun getScaleStep(): Float {
        return 0.1f
    }

    fun getScaleStepY(): Float {
        return 0.1f
    }

    fun getInitialTranslationX(): Float {
        return 0f
    }

    fun getInitialTranslationY(): Float {
        return 14f
    }

    companion object {
    }
}
