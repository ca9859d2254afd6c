/*
 * Extension property that is true once the visible extent plus the scroll offset reaches the
 * vertical scroll range.
 */
package app.resources

import androidx.recyclerview.widget.RecyclerView

/**
 * 判断是否滑动到底部
 */
val RecyclerView.isSlideToBottom: Boolean
    get() {
        return computeVerticalScrollExtent() + computeVerticalScrollOffset() >= computeVerticalScrollRange()
    }
