package recycler

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.DraweeView

/**
 * Plays the animated pictures (Fresco animatables) of the rows on screen while the list rests,
 * and stops them while it scrolls.
 */
fun RecyclerView.bindVideoAutoPlay() {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val play = newState == RecyclerView.SCROLL_STATE_IDLE
            for (i in 0 until recyclerView.childCount) {
                setAnimationsRunning(recyclerView.getChildAt(i), play)
            }
        }
    })
}

private fun setAnimationsRunning(view: View, running: Boolean) {
    if (view is DraweeView<*>) {
        val animatable = view.controller?.animatable
        if (running) animatable?.start() else animatable?.stop()
    }
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) {
            setAnimationsRunning(view.getChildAt(i), running)
        }
    }
}
