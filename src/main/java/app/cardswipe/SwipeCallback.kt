/*
 * Configures ItemTouchHelper so that cards can only be swiped horizontally and never dragged, with
 * each swipe started explicitly by the touch manager. While a card moves, updateCardStack rotates
 * the top card and rescales, shifts and fades the cards beneath it. When a swipe finishes,
 * dispatchSwipe resets the card and notifies the CardSwipeListener. ItemTouchHelper's own
 * callbacks and CardTouchManager's auto-swipe animation both go through these two methods. The
 * action state last seen in onSelectedChanged tells whether a finger swipe is in progress.
 */
package app.cardswipe

import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper

class SwipeCallback(
    val swipeListener: CardSwipeListener? = null,
    val cardCallback: CardSwipeCallback? = null
) : ItemTouchHelper.Callback() {

    // 当前手势操作
    private var swipeActionState = ItemTouchHelper.ACTION_STATE_IDLE

    // 可以滑动的方向
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // Without a cardCallback both directions are allowed. Otherwise each direction is allowed
        // only if canSwipeTo approves it. The drag flags are always 0.
        val swipeFlags = if (cardCallback == null) {
            ItemTouchHelper.LEFT.or(ItemTouchHelper.RIGHT)
        } else {
            var flags = 0
            if (canSwipeTo(viewHolder, true)) {
                flags = flags.or(ItemTouchHelper.RIGHT)
            }
            if (canSwipeTo(viewHolder, false)) {
                flags = flags.or(ItemTouchHelper.LEFT)
            }
            flags
        }
        return makeMovementFlags(0, swipeFlags)
    }

    // 是否可以拖拽,这里不允许
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    // 不启用长按拖拽
    override fun isLongPressDragEnabled(): Boolean = false

    // 不启用默认的滑动，由触摸管理手动开始滑动
    override fun isItemViewSwipeEnabled(): Boolean = false

    // 处理滑动后的事件
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // ItemTouchHelper calls this once a finger swipe completes, so the listener hears
        // isAutoSwipe false.
        dispatchSwipe(viewHolder, direction, false)
    }

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        // 返回1，关闭手滑动结束后的自动位移
        return 1.0f
    }

    /**
     * Dividing the default by 5 lets a much slower fling count as a swipe.
     */
    override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
        super.getSwipeEscapeVelocity(defaultValue)
        return defaultValue.div(5)
    }

    /**
     * Multiplying the default by 10 raises the cap on the fling velocity that ItemTouchHelper
     * takes into account.
     */
    override fun getSwipeVelocityThreshold(defaultValue: Float): Float {
        super.getSwipeVelocityThreshold(defaultValue)
        return defaultValue.times(10)
    }

    /**
     * With a threshold of 1.0 this equals the RecyclerView width, which is the distance that maps
     * to a swipe fraction of 1.
     */
    fun getSwipeWidth(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Float {
        return recyclerView.width.toFloat().times(getSwipeThreshold(viewHolder))
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        LayoutDirectionHelper.isEnabled()
        // The stored state is what isSwiping reads, and it is ACTION_STATE_IDLE again once the
        // swipe ends.
        this.swipeActionState = actionState
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        LayoutDirectionHelper.isEnabled()
        // The ItemTouchHelper's current dX drives the stack's rotation, scale and alpha on every
        // frame.
        updateCardStack(recyclerView, viewHolder, dX)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // restore
        super.clearView(recyclerView, viewHolder)
        LayoutDirectionHelper.isEnabled()
        // Clears the rotation and scale that updateCardStack applied, since the base class does
        // not know about them.
        restoreView(viewHolder)
    }

    fun isSwiping() = swipeActionState != ItemTouchHelper.ACTION_STATE_IDLE

    fun dispatchSwipe(
        viewHolder: RecyclerView.ViewHolder,
        direction: Int,
        isAutoSwipe: Boolean
    ) {
        // 复原View状态
        restoreView(viewHolder)
        // 事件通知
        swipeListener?.let { listener ->
            val isPositiveDirection =
                LayoutDirectionHelper.isPositiveDirection(false, direction == ItemTouchHelper.RIGHT)
            LayoutDirectionHelper.isEnabled()
            listener.onCardSwiping(viewHolder, isPositiveDirection, 0.0f)
            // The listener first gets a fraction of 0 so it can reset any per-swipe effects. Then
            // it receives the card's adapter position, which is read after restoreView.
            listener.onCardSwiped(viewHolder.adapterPosition, isPositiveDirection, isAutoSwipe)
        }
    }

    // 根据滑动比例更新顶部卡片的旋转，通知滑动进度，并更新底层卡片的缩放、偏移和透明度
    fun updateCardStack(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float
    ) {
        // A zero width, as before layout, gives a fraction of 0 instead of dividing by zero.
        val swipeWidth = getSwipeWidth(recyclerView, viewHolder).takeIf {
            it != 0.0f
        }
        val fractionParam = if (swipeWidth != null) {
            (dX / swipeWidth).coerceIn(-1.0f, 1.0f)
        } else {
            0.0f
        }
        // For example, a drag of half the RecyclerView width gives a fraction of 0.5 and a
        // rotation of 5 degrees. Dragging to the left gives a negative rotation.
        viewHolder.itemView.rotation = fractionParam.times(getMaxRotation())
        swipeListener?.onCardSwiping(
            viewHolder,
            LayoutDirectionHelper.isPositiveDirection(false, dX > 0.0f),
            Math.abs(fractionParam)
        )
        // 移动动画
        val childCount = recyclerView.childCount
        var i = 0
        // The loop covers children 0 to childCount − 2 and leaves the top card untouched. It does
        // not run at all when there is only one child.
        while (childCount - 1 > 0) {
            val child = recyclerView.getChildAt(i)
            val level = childCount - i - 1
            // Example with 3 children and a fraction of 0.5: child 0 has level 2 and offset 1.5,
            // so its scale is 0.85 and its alpha is 0.25. Child 1 has offset 0.5, so its scale is
            // 0.95 and its alpha is 0.75. Each card moves one step closer to full size as the top
            // card leaves.
            val offset = level - Math.abs(fractionParam)
            // 缩放比例渐变(底层View尺寸缩小)
            child.scaleX = 1.0f - getScaleXStep() * offset
            child.scaleY = 1.0f - getScaleYStep() * offset
            // 偏移位置渐变
            if (getInitialTranslationX() > 0) {
                // This branch never runs while getInitialTranslationX returns 0.
                child.translationX = (child.measuredWidth * offset) / getInitialTranslationX()
            }
            if (getInitialTranslationY() > 0) {
                // Lower cards are shifted down by offset × measuredHeight / 14, so a card two
                // levels down with a fraction of 0 sits at 2/14 of its height.
                child.translationY = (child.measuredHeight * offset) / getInitialTranslationY()
            }
            // 蒙版递减
            child.alpha = (i + Math.abs(fractionParam)) * getAlphaStep()
            i++
            if (i >= childCount - 1) {
                break
            }
        }
    }

    /**
     * With a cardCallback, its canSwipe must return true before any direction is considered.
     * canSwipe defaults to false, so implementers must override it. A null direction asks only
     * whether the card can move at all.
     */
    fun canSwipeTo(viewHolder: RecyclerView.ViewHolder, direction: Boolean? = null): Boolean {
        cardCallback?.let { callback ->
            if (!callback.canSwipe(viewHolder)) {
                return false
            }
            return if (direction == null) true else if (direction) {
                callback.canSwipeRight(viewHolder)
            } else {
                callback.canSwipeLeft(viewHolder)
            }
        }
        return true
    }

    /**
     * Clears every transform updateCardStack or an auto swipe sets on the card, except alpha.
     */
    fun restoreView(viewHolder: RecyclerView.ViewHolder?) {
        viewHolder?.itemView?.let { view ->
            view.rotation = 0.0f
            view.translationY = 0.0f
            view.translationX = 0.0f
            view.scaleX = 1.0f
            view.scaleY = 1.0f
        }
    }

    fun getMaxRotation() = 10

    fun getScaleXStep() = 0.10f

    fun getScaleYStep() = 0.10f

    fun getInitialTranslationX() = 0.0f

    fun getInitialTranslationY() = 14f

    fun getAlphaStep() = 0.50f
}
