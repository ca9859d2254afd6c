/*
 * Widens the touch area of its only child to cover the whole container. On attach it registers a
 * layout-change listener that rebuilds a TouchDelegate after every layout, and on detach it
 * removes that listener.
 */
package sg.bigo.fire.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.TouchDelegate
import android.view.View
import android.widget.FrameLayout

/**
 * 给子view扩大点击范围
 */
class ExtendTouchContainer @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attr, defStyleAttr) {

    var listener: OnLayoutChangeListener? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        listener = OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateTouchDelegate() }
        addOnLayoutChangeListener(listener)
    }

    private fun updateTouchDelegate() {
        // Zero children or more than one child throws on the next layout.
        if (childCount != 1) {
            throw IllegalArgumentException("ExtendTouchContainer can only have one child")
        }
        val child = getChildAt(0)
        val bounds = Rect()
        // For example, a hit rect of (20,10,80,50) in a 100x60 container becomes (0,0,100,60): top
        // 10-10, bottom 50+10, left 20-20, right 80+20.
        child.getHitRect(bounds)
        bounds.top -= child.top // 去除view原来顶部空间
        bounds.bottom += height - child.bottom // 加上父view空出的底部空间
        bounds.left -= child.left // 去除左边空出
        bounds.right += width - child.right
        touchDelegate = TouchDelegate(bounds, child)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeOnLayoutChangeListener(listener)
    }
}
