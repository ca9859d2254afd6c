/*
 * A button that styles itself in its constructor from R.styleable.CommonButton attributes, read by
 * index. It sets text size and colour, padding, and a background with separate pressed, disabled
 * and default states. Each value falls back to a theme default when the attribute is absent. The
 * TypedArray is recycled in finally, so it is released even if a read throws. createBackground
 * builds one GradientDrawable per state, all sharing the same radius and stroke.
 */
package sg.bigo.fire.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatButton
import app.ui.setPaddingBottom
import app.ui.setPaddingEnd
import app.ui.setPaddingStart
import app.ui.setPaddingTop
import app.ui.theme.colorBlack
import app.ui.theme.colorDr
import app.ui.theme.colorDs
import app.ui.theme.colorDt
import app.ui.theme.colorWhite
import app.ui.theme.dimen0dp
import app.ui.theme.dimen12dp
import app.ui.theme.dimen12dpAlt
import app.ui.theme.dimen14dp
import app.ui.theme.dimen4dp
import sg.bigo.fire.R

class CommonButton @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {

    init {
        // The indices below are positions within R.styleable.CommonButton.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.CommonButton, 0, 0)
        try {
            val textSize = typedArray.getDimension(0, dimen14dp.toFloat())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

            val textColor = typedArray.getColor(1, colorWhite)
            setTextColor(textColor)

            val padding = typedArray.getDimension(2, 0F).toInt()
            // A uniform padding is applied to all four sides only when it is positive.
            if (padding > 0) {
                setPadding(padding, padding, padding, padding)
            }
            Log.i("CommonButton", "padding = $padding")

            // Each side's own attribute (start 5, end 6, top 3, bottom 4) wins when non-zero. When
            // it is zero, the side keeps the uniform padding if one was set. If neither is set, it
            // falls back to dimen12dpAlt horizontally or dimen4dp vertically.
            var paddingTmp = typedArray.getDimension(5, 0F).toInt()
            if (paddingTmp != 0) {
                setPaddingStart(paddingTmp)
            } else if (padding == 0) {
                setPaddingStart(dimen12dpAlt)
            }
            paddingTmp = typedArray.getDimension(6, 0F).toInt()
            if (paddingTmp != 0) {
                setPaddingEnd(paddingTmp)
            } else if (padding == 0) {
                setPaddingEnd(dimen12dpAlt)
            }
            paddingTmp = typedArray.getDimension(3, 0F).toInt()
            if (paddingTmp != 0) {
                setPaddingTop(paddingTmp)
            } else if (padding == 0) {
                setPaddingTop(dimen4dp)
            }
            paddingTmp = typedArray.getDimension(4, 0F).toInt()
            if (paddingTmp != 0) {
                setPaddingBottom(paddingTmp)
            } else if (padding == 0) {
                setPaddingBottom(dimen4dp)
            }

            var bgColor = typedArray.getColor(7, colorDr)
            var bgPressColor = typedArray.getColor(8, colorDs)
            // If only the normal colour was customised, the pressed state reuses it. A pressed
            // colour explicitly equal to colorDs cannot be told apart from an unset one.
            if (bgColor != colorDr && bgPressColor == colorDs) {
                bgPressColor = bgColor
            }

            var bgDisableColor = typedArray.getColor(12, colorDt)
            // Same rule for the disabled colour: it follows a custom normal colour unless it was
            // itself changed from colorDt.
            if (bgColor != colorDr && bgDisableColor == colorDt) {
                bgDisableColor = bgColor
            }

            val bgRadius = typedArray.getDimension(9, dimen12dp.toFloat())
            val bgStrokeC = typedArray.getColor(10, colorBlack)
            val bgStrokeW = typedArray.getDimension(11, dimen0dp.toFloat())

            // StateListDrawable picks the first matching state spec, so order matters. Pressed is
            // checked before disabled. The empty spec matches everything and must stay last.
            val bg = StateListDrawable()
            bg.addState(intArrayOf(android.R.attr.state_pressed), createBackground(bgPressColor, bgRadius, bgStrokeW, bgStrokeC))
            bg.addState(intArrayOf(-android.R.attr.state_enabled), createBackground(bgDisableColor, bgRadius, bgStrokeW, bgStrokeC))
            bg.addState(intArrayOf(), createBackground(bgColor, bgRadius, bgStrokeW, bgStrokeC))
            background = bg
        } finally {
            typedArray.recycle()
        }
    }

    private fun createBackground(color: Int, radius: Float, strokeW: Float, strokeC: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.setColor(color)
        drawable.cornerRadius = radius
        // The stroke width is truncated to whole pixels. Widths below 1px, including the dimen0dp
        // default, draw no stroke.
        if (strokeW.toInt() > 0) {
            drawable.setStroke(strokeW.toInt(), strokeC)
        }
        return drawable
    }

}
