/*
 * Shows a ViewBinding's root as a drop-down PopupWindow under an anchor view, with its size,
 * focusability and auto-dismiss delay fixed by a Builder. Each show builds a new PopupWindow, then
 * starts a CountDownTimer2 that dismisses that window when it finishes. Any dismiss, whether from
 * the timer or otherwise, cancels and drops the timer through the companion, so the next show
 * starts a new one.
 */
package popup

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.viewbinding.ViewBinding
import app.resources.CountDownTimer2

class PopupHelper(builder: Builder) {

    private val binding: ViewBinding
    private val anchorView: View
    private val width: Int
    private val height: Int
    private val focusable: Boolean
    private val autoDismissSeconds: Int

    /**
     * Set only by createPopupWindow, so reading it before the first show throws.
     */
    lateinit var popupWindow: PopupWindow
    private var countDownTimer: CountDownTimer2? = null

    init {
        binding = builder.getBinding()
        anchorView = builder.getAnchorView()
        width = builder.getWidth()
        height = builder.getHeight()
        focusable = builder.isFocusable()
        builder.getDismissCallback()
        autoDismissSeconds = builder.getSeconds()
    }

    fun showAsDropDown(offsetX: Int, offsetY: Int) {
        // Gravity 0 is Gravity.NO_GRAVITY, passed on to PopupWindow.showAsDropDown.
        showWithGravity(offsetX, offsetY, 0)
    }

    private fun showWithGravity(offsetX: Int, offsetY: Int, gravity: Int) {
        createPopupWindow()
        popupWindow.showAsDropDown(anchorView, offsetX, offsetY, gravity)
    }

    private fun createPopupWindow() {
        // Each show builds a new window from the same binding root, using the size taken from the
        // builder.
        popupWindow = PopupWindow(binding.root, width, height)
        popupWindow.isFocusable = focusable
        popupWindow.setOnDismissListener {
            onPopupDismissed(this@PopupHelper) //防止窗口被释放 导致CountDownTimer还在计时
        }
        startCountdown()
    }

    class Builder(private val binding: ViewBinding, private val anchorView: View) {

        /**
         * Both sizes default to WRAP_CONTENT and focus defaults to true, while seconds 0 means no
         * auto-dismiss.
         */
        private var width = ViewGroup.LayoutParams.WRAP_CONTENT
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT
        private var focusable = true
        private var seconds = 0

        fun getBinding(): ViewBinding {
            return binding
        }

        fun getAnchorView(): View {
            return anchorView
        }

        fun getWidth(): Int {
            return width
        }

        fun getHeight(): Int {
            return height
        }

        fun isFocusable(): Boolean {
            return focusable
        }

        fun getDismissCallback(): (() -> Unit)? {
            return null
        }

        fun getSeconds(): Int {
            return seconds
        }

        fun setSeconds(seconds: Int): Builder {
            this.seconds = seconds
            return this
        }

        fun setFocusable(isFocusable: Boolean): Builder {
            this.focusable = isFocusable
            return this
        }

        fun setHeight(height: Int): Builder {
            this.height = height
            return this
        }

        fun setWidth(width: Int): Builder {
            this.width = width
            return this
        }

        fun build(): PopupHelper {
            return PopupHelper(this)
        }
    }

    /**
     * Zero or negative seconds skips the timer. A show with no timer creates one, and later shows
     * before a dismiss reset its duration on the same instance.
     */
    private fun startCountdown() {
        if (autoDismissSeconds <= 0) {
            return
        }
        if (countDownTimer == null) {
            // For example, setSeconds(5) gives a 5000 ms timer ticking every 1000 ms. onTick does
            // nothing, and only onFinish acts.
            countDownTimer = CountDownTimer2(autoDismissSeconds * 1000L, 1000L)
            countDownTimer?.setCallback(object : CountDownTimer2.CountDownCallback {
                override fun onTick(leftTimes: Int) {
                }

                override fun onFinish() {
                    // This dismiss also fires the dismiss listener, which cancels and clears this
                    // timer.
                    popupWindow.dismiss()
                }

            })
        } else {
            countDownTimer?.setMillisInFuture(autoDismissSeconds * 1000L)
        }
        countDownTimer?.resume()
    }

    companion object {
        /**
         * Takes the helper as an argument. Clearing the field lets the next startCountdown build a
         * new timer instead of resetting a detached one.
         */
        private fun onPopupDismissed(helper: PopupHelper) {
            helper.countDownTimer?.cancel()
            helper.countDownTimer?.detachCallback()
            helper.countDownTimer = null
        }
    }
}
