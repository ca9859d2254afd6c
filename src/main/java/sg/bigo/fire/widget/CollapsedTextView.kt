/*
 * Shows text cut to collapsedLines lines with a tappable expand label, and shows the whole text
 * once that label is tapped. setContent lays out fullText with the view's own paint, spacing and
 * padding to decide whether to cut it. A tap on the label goes through ExpandableSpan, which sets
 * expanded, swaps in fullText and reports through expandChangeCallback. The span also clears
 * clickEnabled, so the next view-level click is swallowed once instead of reaching the listener
 * given to setOnClickListener.
 */
package sg.bigo.fire.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.IntRange
import androidx.appcompat.widget.AppCompatTextView

import common.base.app.widget.ClickableSpanMovementMethod
import sg.bigo.fire.R

class CollapsedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : androidx.appcompat.widget.AppCompatTextView(context, attrs, defStyleAttr),
    View.OnClickListener {
    @IntRange(from = 0)
    var collapsedLines = 0 //折叠时显示的最大行数
    /**
     * A missing attribute makes getString return null, which this setter turns into "More". The
     * initial "" never passes through the setter.
     */
    var expandedText: String? = "" //展开按钮的文字，为空时使用More
        set(value) {
            field = if (value.isNullOrEmpty()) "More" else value
        }
    var expandChangeCallback: ((Boolean) -> Unit)? =
        null //展开状态变化回调
    @ColorInt
    var tipsColor = 0
    var fullText: CharSequence = ""//本栏目完整内容
    private val expandSpan: ExpandableSpan = ExpandableSpan()
    var clickEnabled = true
    var expanded = false //当前本栏目是否处于内容完整的展开状态。
    private var userClickListener: OnClickListener? = null

    init {
        attrs?.let { attributeSet ->
            val typedArray = context.obtainStyledAttributes(
                attributeSet,
                R.styleable.CommonExpandTextView
            )
                .apply {
                    // Indices 0..2 follow the attribute order in R.styleable.CommonExpandTextView.
                    collapsedLines = getInt(
                        0,
                        4
                    ) //可自定义，不指定时默认最大4行
                    expandedText = getString(
                        1
                    )
                    tipsColor = getColor(
                        2,
                        Color.TRANSPARENT
                    )
                }
            typedArray.recycle()
        }
        // One movement method instance is created lazily and shared by every instance of this
        // view.
        if(ClickableSpanMovementMethod.instance == null){
            ClickableSpanMovementMethod.instance = ClickableSpanMovementMethod()
        }
        movementMethod = ClickableSpanMovementMethod.instance
    }

    /**
     * Called for every view click because setOnClickListener registers this view as the real
     * listener.
     */
    override fun onClick(v: View) {
        if (!clickEnabled) {
            clickEnabled = true
            return
        }
        userClickListener?.onClick(v)
    }

    inner class ExpandableSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            // Marks the span tap so that the view-level onClick skips the user listener once.
            clickEnabled = false
            expanded = true
            // Plain fullText drops the span. Because expanded stays true, later setContent calls
            // keep showing the whole text.
            text = fullText
            expandChangeCallback?.invoke(expanded)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = if (tipsColor != Color.TRANSPARENT) {
                tipsColor
            } else {
                //用色无配置时取用默认link
                ds.linkColor
            }
            ds.isUnderlineText = false
        }
    }

    /**
     * Shows [content] whole when the view is expanded or the text fits [collapsedLines] lines of
     * [width] px. Otherwise the last of those lines is cut to end with "…" and the expand text, a
     * tap on which shows the whole text.
     */
    fun setContent(width: Int, content: CharSequence?) {
        fullText = content ?: ""
        // Only the width inside compound padding is usable. A zero or negative result shows the
        // text uncut.
        val available = width - compoundPaddingLeft - compoundPaddingRight
        if (expanded || collapsedLines <= 0 || available <= 0) {
            text = fullText
            return
        }
        val layout = StaticLayout.Builder.obtain(fullText, 0, fullText.length, paint, available)
            .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
            .setIncludePad(includeFontPadding)
            .build()
        if (layout.lineCount <= collapsedLines) {
            text = fullText
            return
        }
        // Repeats the "More" fallback because the initial "" of expandedText never went through
        // its setter.
        val tips = if (expandedText.isNullOrEmpty()) "More" else expandedText!!
        val suffixWidth = paint.measureText("…$tips")
        val lineStart = layout.getLineStart(collapsedLines - 1)
        var end = layout.getLineEnd(collapsedLines - 1)
        // Shortens the last shown line until it plus "…" and the label fits. Example: available
        // 300 and suffix 50 trims until the line measures at most 250. A trailing newline is
        // dropped so that "…" stays on the same line. If nothing fits, end stops at lineStart.
        while (end > lineStart && (fullText[end - 1] == '\n'
                || paint.measureText(fullText, lineStart, end) + suffixWidth > available)) {
            end--
        }
        val collapsed = SpannableStringBuilder(fullText, 0, end).append("…")
        val tipsStart = collapsed.length
        collapsed.append(tips)
        // Only the label carries the clickable span, so only a tap on it expands the text.
        collapsed.setSpan(expandSpan, tipsStart, collapsed.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text = collapsed
    }

    /**
     * Keeps the caller's listener and installs this view instead, so onClick can filter clicks.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        userClickListener = l
        super.setOnClickListener(this@CollapsedTextView)
    }
}
