/*
 * A card touch callback that ignores clicks and swipe-direction changes and lets only
 * PhotoWallCardHolder cards be swiped, and only to the right. canSwipeRight defers to canSwipe,
 * while canSwipeLeft always refuses.
 */
package app.score

import androidx.recyclerview.widget.RecyclerView
import app.cardswipe.CardTouchCallback
import app.photowall2.PhotoWallCardHolder

class NoOpSwipeCallback : CardTouchCallback {
    override fun onSwipeDirectionChanged(direction: Boolean) {
        // 不处理滑动方向变化
    }

    override fun onCardClick(clickHolder: RecyclerView.ViewHolder?, dx: Float, dy: Float) {
        // 不处理卡片点击
    }

    override fun canSwipe(holder: RecyclerView.ViewHolder): Boolean {
        return holder is PhotoWallCardHolder
    }

    override fun canSwipeLeft(viewHolder: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun canSwipeRight(viewHolder: RecyclerView.ViewHolder): Boolean {
        return canSwipe(viewHolder)
    }
}
