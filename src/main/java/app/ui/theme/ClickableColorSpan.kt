/*
 * ClickableSpan that runs a supplied lambda on click and paints its text in a given color,
 * underlined only when asked.
 */
package app.ui.theme

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorInt
import app.util7.ResourceUtils
import sg.bigo.fire.R

/**
 * 可点击的颜色Span
 * 用于在TextView中实现部分文字可点击的效果
 * 
 * @param textColor 文字颜色
 * @param isNeedUnderLine 是否显示下划线，默认为false
 * @param event 点击事件回调
 */
open class ClickableColorSpan(
    @ColorInt private val textColor: Int = ResourceUtils.getColor(R.color.he),
    private val isNeedUnderLine: Boolean = false,
    private val event: () -> Unit
) : ClickableSpan() {

    override fun onClick(widget: View) {
        // 执行点击事件
        event.invoke()
    }

    /**
     * This replaces the ClickableSpan default of link color plus underline, so there is no
     * underline unless isNeedUnderLine is true.
     */
    override fun updateDrawState(ds: TextPaint) {
        // 设置下划线
        ds.isUnderlineText = isNeedUnderLine
        // 设置文字颜色
        ds.color = textColor
    }
}
