package app.cardswipe

import androidx.recyclerview.widget.RecyclerView

/**
 * 所有能够处理手势滑动的View，都可以实现这个接口
 */
interface CardSwipeCallback {
    // 是否可以左边滑走
    fun canSwipeLeft(viewHolder: RecyclerView.ViewHolder): Boolean
    // 是否可以右边滑走
    fun canSwipeRight(viewHolder: RecyclerView.ViewHolder): Boolean
    // 是否可以其中一边滑走
    fun canSwipe(viewHolder: RecyclerView.ViewHolder): Boolean = false
    // 方向被切换
    fun onSwipeDirectionChanged(isPositiveDirection: Boolean)
}
