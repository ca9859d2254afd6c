/*
 * Cycles a TextSwitcher through the first string of each pair in a list, sliding each new line up
 * from below. A TextSwitchHandler on the main looper drives it by message code: 2 starts, 0 shows
 * the next entry and re-posts itself after the still time, and 1 stops. The handler copies the
 * list when setTextStillTime builds it, so setTextList must come before setTextStillTime.
 * startScroll and stopScroll do nothing until a handler exists. setMaxLines must come before
 * setAnimTime, because the views are built there.
 */
package sg.bigo.fire.im.conversation.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher
import app.util7.ResourceUtils
import java.lang.ref.WeakReference
import sg.bigo.fire.R

class VerticalScrollTextView(context: Context, attrs: AttributeSet?) : TextSwitcher(context, attrs), ViewSwitcher.ViewFactory {

    companion object

    /**
     * Set true only by a tick of message 0, and cleared by stop, reset or detach; while it is
     * true, startScroll returns at once.
     */
    private var running: Boolean = false
    private var mHandler: Handler? = null
    private val textList = ArrayList<Pair<String,String>>()
    private var textSize = 12f
    private var padding = 5
    private var textColor = ResourceUtils.getColor(R.color.dd)
    private var maxLines = 1

    fun getTextListSize(): Int {
        return textList.size
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels pending ticks and starts so no text is switched after the view leaves the
        // window.
        mHandler?.removeMessages(0)
        mHandler?.removeMessages(2)
        running = false
    }

    override fun reset() {
        // Only this view's list is cleared; the handler keeps the copy it took when it was built.
        textList.clear()
        mHandler?.removeMessages(0)
        mHandler?.removeMessages(1)
        mHandler?.removeMessages(2)
        running = false
    }

    fun setMaxLines(maxLines: Int) {
        // Read by makeView only when the switcher's views are created, so it does not affect views
        // that already exist.
        this.maxLines = maxLines
    }

    fun setAnimTime(animDuration: Long) {
        // A ViewSwitcher holds at most two children and setFactory creates two, so this guard
        // keeps the factory and animations from being installed a second time.
        if (childCount < 2) {
            setFactory(this)
            // Incoming text moves from 40 px below into place, while outgoing text moves 40 px up
            // over the same duration.
            val inAnim = TranslateAnimation(0f, 0f, 40f, 0f)
            inAnim.interpolator = AccelerateInterpolator()
            inAnim.duration = animDuration
            inAnimation = inAnim
            val outAnim = TranslateAnimation(0f, 0f, 0f, -40f)
            outAnim.interpolator = AccelerateInterpolator()
            outAnim.duration = animDuration
            outAnimation = outAnim
        }
    }

    fun setTextStillTime(duration: Int) {
        // duration is how long, in milliseconds, each entry stays before the next tick; the
        // handler takes its own copy of the list now.
        mHandler = TextSwitchHandler(context, textList, duration)
    }

    fun setTextList(titleList: MutableList<Pair<String,String>>) {
        textList.clear()
        textList.addAll(titleList)
    }

    fun startScroll() {
        if (running) return
        // Clears any queued codes first, so repeated starts cannot run two tick chains at once.
        mHandler?.removeMessages(0)
        mHandler?.removeMessages(1)
        mHandler?.removeMessages(2)
        mHandler?.sendEmptyMessage(2)
    }

    fun stopScroll() {
        mHandler?.sendEmptyMessage(1)
    }

    override fun makeView(): View {
        // Called through setFactory for each child; size, color, padding and maxLines are copied
        // in here, so later field changes do not reach existing views.
        val t = TextView(context)
        t.gravity = Gravity.START
        t.ellipsize = TextUtils.TruncateAt.END
        t.setSingleLine()
        t.maxLines = maxLines
        t.setPadding(padding, padding, padding, padding)
        t.setTextColor(textColor)
        t.textSize = textSize
        t.isClickable = false
        return t

    }

    @SuppressLint("HandlerLeak")
    inner class TextSwitchHandler(context: Context, textList: ArrayList<Pair<String,String>>, duration: Int) : Handler(Looper.getMainLooper()) {
        private val textList = ArrayList<Pair<String,String>>()
        private val contextRef = WeakReference<Context>(context)
        private val duration = duration
        private var index = 0

        init {
            this.textList.clear()
            this.textList.addAll(textList)
        }

        override fun handleMessage(msg: Message) {
            // Once the context has been collected, every message is dropped and the tick chain
            // ends.
            contextRef.get() ?: return
            when (msg.what) {
                0 -> if (textList.isNotEmpty()) {
                    // index is advanced before the text is shown. With three entries, the ticks
                    // show entries 1, 2, 0, 1 and so on, and the modulo keeps the index in range.
                    index++
                    setText(textList[index % textList.size].first)
                    mHandler?.sendEmptyMessageDelayed(0, duration.toLong())
                    running = true
                }
                1 ->{
                    running = false
                    mHandler?.removeMessages(0)
                }
                2 -> {
                    // With two or more entries the loop starts at once. With one, that entry is
                    // shown once and no tick is scheduled. With none, nothing happens.
                    if (textList.size > 1) {
                        mHandler?.sendEmptyMessageDelayed(0, 0)
                    } else if (textList.size == 1) {
                        setText(textList[index % textList.size].first)
                    }
                }
                else -> {}
            }
        }
    }
}
