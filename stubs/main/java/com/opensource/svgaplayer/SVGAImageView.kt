// Stand-in for the SVGA player's image view (the renderer is not rebuilt here): it shows the
// drawable it is given and "plays" a movie by timing it, reporting the last frame and the end
// to its callback once the movie's length has passed, so the app's flows that wait for an
// animation to finish go on.
package com.opensource.svgaplayer

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.ImageView

open class SVGAImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    private var callback: SVGACallback? = null
    var isAnimating = false
        private set

    private val finishRunnable = Runnable {
        isAnimating = false
        val entity = (drawable as? SVGADrawable)?.videoItem
        callback?.onStep(((entity?.frames ?: 1) - 1).coerceAtLeast(0), 1.0)
        callback?.onFinished()
    }

    /** Reads the view's XML attributes; subclasses take theirs here. */
    protected open fun loadAttrs(typedArray: TypedArray, context: Context) = Unit

    /** Loads the movie named by the view's "source" attribute. */
    protected open fun loadSource(source: String) = Unit

    fun setCallback(callback: SVGACallback?) {
        this.callback = callback
    }

    fun startAnimation() {
        val entity = (drawable as? SVGADrawable)?.videoItem ?: return
        stopAnimation()
        isAnimating = true
        callback?.onStep(0, 0.0)
        postDelayed(finishRunnable, entity.durationMs)
    }

    fun stopAnimation() {
        removeCallbacks(finishRunnable)
        isAnimating = false
    }
}
