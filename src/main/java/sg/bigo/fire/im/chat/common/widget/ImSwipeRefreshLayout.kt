/*
 * A SwipeRefreshLayout with a set color scheme that lets an outside listener see each touch event
 * it is asked to intercept.
 */
package sg.bigo.fire.im.chat.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import sg.bigo.fire.R

class ImSwipeRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {

    private var touchListener: OnTouchListener? = null

    init {
        initColorScheme()
    }

    private fun initColorScheme() {
        // Set Color Scheme
        setColorSchemeResources(R.color.dr)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The listener's return value is ignored, so it only observes and never changes whether
        // the gesture is intercepted.
        touchListener?.onTouch(this, ev)
        return super.onInterceptTouchEvent(ev)
    }

    fun setOnInterceptTouchListener(l: OnTouchListener?) {
        touchListener = l
    }
}
