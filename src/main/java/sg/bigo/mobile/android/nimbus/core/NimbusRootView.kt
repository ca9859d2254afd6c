/*
 * A FrameLayout that holds at most one full-size child for the web container, exposing attach,
 * current and remove as a single-child API and reporting window attach changes through isAttached
 * and an optional callback.
 */
package sg.bigo.mobile.android.nimbus.core

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import app.web.AttachStateListener
import app.web.ViewContainer

@SuppressWarnings("ViewConstructor")
class NimbusRootView(context: Context) : FrameLayout(context), ViewContainer {

    var isAttached = false
        private set

    var attachStateChangeCallback: AttachStateListener? = null

    override fun attach(view: View) {
        // Throws IllegalStateException when a child exists, so swapping views needs remove first.
        check(childCount == 0) { "view already set" }
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun current(): View? {
        return if (childCount == 0) null else getChildAt(0)
    }

    override fun remove(): View? {
        return if (childCount == 0) null else {
            val view = current()
            removeViewAt(0)
            view
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Set before the callback on attach but cleared after it on detach, so a listener sees
        // isAttached true in both calls.
        isAttached = true
        attachStateChangeCallback?.onAttachStateChanged(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachStateChangeCallback?.onAttachStateChanged(false)
        isAttached = false
    }
}
