/*
 * Wraps LinkMovementMethod's touch handling: an ArrayIndexOutOfBoundsException raised while
 * processing a touch is logged instead of propagating, and the event is then reported as not
 * handled. The companion creates a shared instance on first access and returns the same one
 * afterwards.
 */
package app.welderia

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.MotionEvent
import android.widget.TextView

class FixTouchLinkMovementMethod : LinkMovementMethod() {
    companion object {
        private var sharedInstance: LinkMovementMethod? = null

        val instance: LinkMovementMethod?
            get() {
                if (sharedInstance == null) sharedInstance =
                    FixTouchLinkMovementMethod()
                return sharedInstance
            }
    }

    override fun onTouchEvent(
        widget: TextView, buffer: Spannable,
        event: MotionEvent
    ): Boolean {
        // Stays false when the superclass throws, so the TextView treats the event as unconsumed.
        var r = false
        try {
            r = super.onTouchEvent(widget, buffer, event)
        } catch (e: ArrayIndexOutOfBoundsException) {
            Log.e("FixTouchException", "ArrayIndexOutOfBoundsException =" + e.toString())
        }
        return r
    }
}
