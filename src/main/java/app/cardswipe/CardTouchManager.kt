/*
 * Lets the user fling the top card of a RecyclerView card stack left or right, or swipe it in
 * code, and reports clicks on it. attachToRecyclerView installs a CardLayoutManager and an
 * ItemTouchHelper that share one SwipeCallback. onTouch receives each card's touch events: a
 * small, quick press becomes a click, and a horizontal move in an allowed direction hands the
 * gesture to ItemTouchHelper.startSwipe. autoSwipe animates the top card's translationX itself,
 * feeding the same SwipeCallback.updateCardStack and dispatchSwipe that a finger swipe uses.
 * isNewTouchEvent, autoSwipeAnimator and the callback's action state together keep a touch and an
 * auto swipe from overlapping.
 */
package app.cardswipe

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.log.LogFacade
import app.util7.ScreenUtils
import sg.bigo.fire.photowall.main.basecard.CardLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper

/**
 * onSwipeListener is only handed to the SwipeCallback. cardCallback is used both there and here,
 * for click and direction-change events. autoSwipeDirections holds ItemTouchHelper.LEFT/RIGHT
 * bits.
 */
@SuppressLint("ClickableViewAccessibility")
class CardTouchManager(
    onSwipeListener: CardSwipeListener,
    private var cardCallback: CardTouchCallback? = null,
    /** Directions (ItemTouchHelper.LEFT/RIGHT) the auto swipe takes even where a finger may not drag the card. */
    private val autoSwipeDirections: Int = 0
) : View.OnTouchListener {

    private var recyclerView: RecyclerView? = null
    /**
     * Serves as the ItemTouchHelper's callback and is also called directly by autoSwipe. As a
     * result, finger and animated swipes rotate the stack and notify listeners in the same way.
     */
    private val touchCallback = SwipeCallback(
        onSwipeListener,
        cardCallback,
    )
    private val itemTouchHelper = ItemTouchHelper(
        touchCallback
    )

    /**
     * Read once at construction and used as the distance the top card travels during an auto
     * swipe.
     */
    private val swipeDistance = ScreenUtils.getDisplayWidth().toFloat() // 自动滑动位置

    /**
     * Non-null only from the start of an auto swipe until onAnimationEnd or release. isAutoSwiping
     * relies on this.
     */
    private var autoSwipeAnimator: ValueAnimator? = null // 自动滑动属性动画

    private var touchDownTime = 0L // 按下时间
    private var touchDownX = 0f // 按下X坐标
    private var touchDownY = 0f // 按下Y坐标
    /**
     * The value is null when no gesture is active and true after ACTION_DOWN. It becomes false
     * once a move in a blocked direction has been reported, so the direction change is reported at
     * most once per gesture.
     */
    private var isNewTouchEvent: Boolean? = null

    /**
     * Must run before onTouch or autoSwipe, which both do nothing while recyclerView is null. It
     * also replaces any layout manager already set.
     */
    fun attachToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        recyclerView.layoutManager = CardLayoutManager(this)
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * The check is true during an auto swipe, a finger swipe that ItemTouchHelper has taken over,
     * or any touch that has gone down and not yet come up or been cancelled.
     */
    fun isInteracting(): Boolean = isAutoSwiping() || touchCallback.isSwiping() || isNewTouchEvent != null

    fun autoSwipe(isPositiveDirection: Boolean) {
        val recyclerView = this.recyclerView ?: return
        if (recyclerView.childCount < 1) {
            LayoutDirectionHelper.isEnabled()
            return
        }
        // The last child is the top card, which is the only one ever swiped.
        val childView = recyclerView.getChildAt(recyclerView.childCount - 1)
        val viewHolder = recyclerView.getChildViewHolder(childView)
        // With a left-to-right layout this returns isPositiveDirection unchanged, so true means
        // the card goes right.
        val direction =
            LayoutDirectionHelper.isRightDirection(false, isPositiveDirection)
        LogFacade.info(
            "LogCard_CardTouchManager",
            "(autoSwipe): autoSwipeAnimator is null:${autoSwipeAnimator == null}, " +
                "isCardTouching:${touchCallback.isSwiping()}, childView.translationX:${childView.translationX}, " +
                "mIsNewTouchEvent:${isNewTouchEvent}, " +
                "isAbleSwipe:${touchCallback.canSwipeTo(viewHolder)}, " +
                "${touchCallback.canSwipeTo(viewHolder, direction)}"
        )
        // Skips the call if a gesture or animation is running, or if the top card has not settled
        // back to a translationX of 0.
        if (isInteracting() || childView.translationX != 0f) {
            return
        }
        if (!touchCallback.canSwipeTo(viewHolder)) {
            return
        }
        val directionFlag = if (direction) ItemTouchHelper.RIGHT else ItemTouchHelper.LEFT
        // A bit in autoSwipeDirections lets the animation go even when canSwipeTo forbids that
        // direction. For example, with autoSwipeDirections = RIGHT and canSwipeRight false,
        // autoSwipe(true) still animates. autoSwipe(false) with canSwipeLeft false only reports
        // onSwipeDirectionChanged(false).
        if ((autoSwipeDirections and directionFlag) == 0 && !touchCallback.canSwipeTo(viewHolder, direction)) {
            cardCallback?.onSwipeDirectionChanged(
                LayoutDirectionHelper.isPositiveDirection(false, direction)
            )
            LogFacade.debug("LogCard_CardTouchManager", "(autoSwipe):unable swipe")
            return
        }
        // The card moves from 0 to +swipeDistance or -swipeDistance over getAutoSwipeDuration
        // milliseconds.
        autoSwipeAnimator = ObjectAnimator.ofFloat(
            childView, "translationX",
            0f,
            if (direction) {
                swipeDistance
            } else {
                -swipeDistance
            }
        ).apply {
            duration = getAutoSwipeDuration()
            addUpdateListener {
                // The animated translationX is passed as dX, so the top card rotates and the lower
                // cards rescale just as they would under a finger drag.
                touchCallback.updateCardStack(recyclerView, viewHolder, it.animatedValue as Float)
            }
            addListener(object : AnimatorListenerAdapter() {

                override fun onAnimationEnd(animation: Animator) {
                    // dispatchSwipe resets the card's transforms and notifies the listener with
                    // isAutoSwipe true. The animator is cleared afterwards so that new touches and
                    // auto swipes are accepted.
                    touchCallback.dispatchSwipe(
                        viewHolder,
                        if (direction) {
                            ItemTouchHelper.RIGHT
                        } else {
                            ItemTouchHelper.LEFT
                        },
                        true
                    )
                    autoSwipeAnimator = null
                }
            })
            start()
        }
    }

    /**
     * The method drops both references so later onTouch and autoSwipe calls return early, and it
     * stops any running auto swipe.
     */
    fun release() {
        cardCallback = null
        recyclerView = null
        autoSwipeAnimator?.apply {
            cancel()
            autoSwipeAnimator = null
        }
    }

    fun getAutoSwipeDuration() = 200L

    /**
     * Returning false leaves the event unhandled during an auto swipe, for views that are not
     * direct children of the attached RecyclerView, and for cards canSwipeTo rejects. Every other
     * event is consumed.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        LayoutDirectionHelper.isEnabled()
        if (isAutoSwiping()) {
            LogFacade.info("LogCard_CardTouchManager", "(onTouch): isAutoSwiping")
            return false
        }
        val recyclerView = this.recyclerView ?: return false
        if (v == null || v.parent != recyclerView) {
            LayoutDirectionHelper.isEnabled()
            return false
        }
        val viewHolder = recyclerView.getChildViewHolder(v)
        if (!touchCallback.canSwipeTo(viewHolder)) {
            LayoutDirectionHelper.isEnabled()
            return false
        }
        if (event?.action == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis()
            touchDownX = event.x
            touchDownY = event.y
            isNewTouchEvent = true
        } else if (event?.action == MotionEvent.ACTION_MOVE) {
            // Moves within the click range are consumed without starting a swipe, so a slightly
            // shaky tap still counts as a click.
            if (isClickRange(touchDownX, touchDownY, event.x, event.y)) {
                return true
            }
            if (isNewTouchEvent == false) {
                LayoutDirectionHelper.isEnabled()
                return true
            }
            // Zeroing the down time makes the elapsed time at ACTION_UP far above 200 ms, so a
            // gesture that moved beyond the click range never becomes a click.
            touchDownTime = 0L
            val touchMoveX = event.x - touchDownX
            if (touchMoveX == 0f) {
                return true
            }
            val direction = touchMoveX > 0f
            if (touchCallback.canSwipeTo(viewHolder, direction)) {
                LayoutDirectionHelper.isEnabled()
                // isItemViewSwipeEnabled is false in SwipeCallback, so this explicit start is what
                // lets a finger drag the card.
                itemTouchHelper.startSwipe(viewHolder)
                return true
            }
            if (isNewTouchEvent == true) {
                isNewTouchEvent = false
                cardCallback?.onSwipeDirectionChanged(
                    LayoutDirectionHelper.isPositiveDirection(false, direction)
                )
            }
        } else if (event?.action == MotionEvent.ACTION_UP) {
            // The down coordinates, not the up coordinates, are passed as the click position.
            dispatchCardClick(viewHolder, touchDownX, touchDownY)
            resetTouchState()
        } else if (event?.action == MotionEvent.ACTION_CANCEL) {
            resetTouchState()
        }
        return true
    }

    /**
     * Compares the squared distance against 20, so the finger must stay within about 4.5 px. For
     * example, a move of 3 px in both x and y gives 9 + 9 = 18, which still counts as a click.
     */
    private fun isClickRange(
        downX: Float,
        downY: Float,
        moveX: Float,
        moveY: Float
    ): Boolean {
        val x = downX - moveX
        val y = downY - moveY
        LogFacade.debug("LogCard_CardTouchManager", "(isClickRange):$x, $y, ${x*x+y*y}")
        return (x * x + y * y) < 20f
    }

    private fun resetTouchState() {
        touchDownX = 0f
        touchDownY = 0f
        touchDownTime = 0L
        isNewTouchEvent = null
    }

    private fun dispatchCardClick(
        viewHolder: RecyclerView.ViewHolder?,
        touchDX: Float,
        touchDY: Float
    ) {
        // Only a press released within 200 ms of ACTION_DOWN counts as a click.
        if (System.currentTimeMillis() - touchDownTime < 200L) {
            cardCallback?.onCardClick(
                viewHolder, touchDX, touchDY
            )
        }
    }

    fun isAutoSwiping(): Boolean = autoSwipeAnimator != null
}
