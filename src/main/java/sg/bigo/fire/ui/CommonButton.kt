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
import app.ui.theme.StyleableAttrs
import app.ui.theme.ThemeResources

class CommonButton @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {

    init {
        // The indices below are positions within StyleableAttrs.CommonButton.
        val typedArray = context.theme.obtainStyledAttributes(attrs, StyleableAttrs.CommonButton, 0, 0)
        try {
            // The dimension is already in pixels, so the text size is set in PX units.
            val textSize = typedArray.getDimension(0, ThemeResources.dimen14dp)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

            val textColor = typedArray.getColor(1, ThemeResources.colorWhite)
            setTextColor(textColor)

            // Uniform padding is applied only when it is positive.
            val padding = typedArray.getDimension(2, 0F).toInt()
            if (padding > 0) {
                setPadding(padding, padding, padding, padding)
            }
            Log.i("CommonButton", "padding = $padding")

            // A non-zero side padding always wins. The theme defaults are used only when neither
            // the side value nor the uniform padding is set.
            var paddingTmp = typedArray.getDimension(5, 0F).toInt()
            if (paddingTmp != 0) {
                setPaddingStart(paddingTmp)
            } else if (padding == 0) {
                setPaddingStart(ThemeResources.dimen12dpAlt)
            }
            paddingTmp = typedArray.getDimension(6, 0F).toInt()
            if (paddingTmp != 0) {
                setPaddingEnd(paddingTmp)
            } else if (padding == 0) {
                setPaddingEnd(ThemeResources.dimen12dpAlt)
            }
            paddingTmp = typedArray.getDimension(3, 0F).toInt()
            if (paddingTmp != 0) {
                setPaddingTop(paddingTmp)
            } else if (padding == 0) {
                setPaddingTop(ThemeResources.dimen4dp)
            }
            paddingTmp = typedArray.getDimension(4, 0F).toInt()
            if (paddingTmp != 0) {
                setPaddingBottom(paddingTmp)
            } else if (padding == 0) {
                setPaddingBottom(ThemeResources.dimen4dp)
            }

            var bgColor = typedArray.getColor(7, ThemeResources.defaultBgColor)
            var bgPressColor = typedArray.getColor(8, ThemeResources.defaultBgPressColor)
            // A custom colour with no pressed colour keeps that colour when pressed. Explicitly
            // setting the default press colour has the same effect.
            if (bgColor != ThemeResources.defaultBgColor && bgPressColor == ThemeResources.defaultBgPressColor) {
                bgPressColor = bgColor
            }

            var bgDisableColor = typedArray.getColor(12, ThemeResources.defaultBgDisableColor)
            // Likewise, a disabled button with a custom colour keeps that colour unless a disabled
            // colour is given.
            if (bgColor != ThemeResources.defaultBgColor && bgDisableColor == ThemeResources.defaultBgDisableColor) {
                bgDisableColor = bgColor
            }

            val bgRadius = typedArray.getDimension(9, ThemeResources.dimen12dp)
            val bgStrokeC = typedArray.getColor(10, ThemeResources.colorBlack)
            val bgStrokeW = typedArray.getDimension(11, ThemeResources.dimen0dp)

            val bg = StateListDrawable()
            // A StateListDrawable uses the first matching state, so the empty catch-all set must
            // stay last.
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
        // The stroke width is truncated to whole pixels, so widths below 1px draw no stroke.
        if (strokeW.toInt() > 0) {
            drawable.setStroke(strokeW.toInt(), strokeC)
        }
        return drawable
    }

}
