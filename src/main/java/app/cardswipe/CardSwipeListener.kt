package app.cardswipe

import androidx.recyclerview.widget.RecyclerView

/**
 * 所有能够处理手势滑动的View，都可以实现这个接口
 */
interface CardSwipeListener {
    /**
     *  手动、自动 卡片滑动事件回调
     *  View可以据此实现酷炫的滑动动画
     */
    fun onCardSwiping(
        viewHolder: RecyclerView.ViewHolder, isPositiveDirection: Boolean, fraction: Float
    )

    /**
     * 手动、自动卡片滑动结束实现
     */
    fun onCardSwiped(position: Int, isPositiveDirection: Boolean, isAutoSwipe: Boolean)
}
