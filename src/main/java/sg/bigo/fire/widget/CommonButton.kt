/*
 * Builds a button whose text, padding, colors, corners and stroke come from attributes, with theme
 * constants as fallbacks. After padding, three GradientDrawables from createBackground (pressed,
 * disabled, default) go into one StateListDrawable. The state order there matters because the
 * first matching state is used.
 */
package sg.bigo.fire.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatButton

import app.sdk.version.SdkVersionChecker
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
import zt.Logger

/**
 * Button styled from R.styleable.CommonButton, with ButtonStyle as the default for each attribute.
 * The background is a state list of rounded rectangles.
 */
class CommonButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : androidx.appcompat.widget.AppCompatButton(context, attrs, defStyleAttr) {

    /**
     * Stroke width is cut to an int before the check, so 0.6px becomes 0 and draws no stroke.
     */
    private fun createBackground(
        fillColor: Int,
        cornerRadius: Float,
        strokeWidth: Float,
        strokeColor: Int
    ) =
        GradientDrawable().apply {
            setColor(fillColor)
            this.cornerRadius = cornerRadius
            (strokeWidth.toInt()).takeIf { it > 0 }?.let { setStroke(it, strokeColor) }
        }

    init {
        // Attribute indices below follow the order in R.styleable.CommonButton. The array is
        // recycled in finally, even if reading throws.
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.CommonButton, 0, 0)
        // getDimension returns pixels, hence COMPLEX_UNIT_PX.
        try {
            //字号与字体色
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ta.getDimension(
                    0,
                    dimen14dp.toFloat()
                )
            )
            setTextColor(
                ta.getColor(
                    1,
                    colorWhite
                )
            )

            //边距
            val padding = ta.getDimension(
                2,
                0f
            ).toInt()
            // Uniform padding applies only when positive. Each side attribute read below can still
            // override it.
            if (padding > 0) {
                setPadding(padding, padding, padding, padding)
            }
            Logger.e("shad", "padding = $padding")
            // Per side: a nonzero side value wins. Otherwise, with no uniform padding, the side
            // gets its default (12dpAlt for start and end, 4dp for top and bottom). Otherwise the
            // uniform value stays.
            ta.getDimension(
                5,
                0f
            ).toInt().let {
                if (it != 0) {
                    setPaddingStart(it)
                } else if (padding == 0) {
                    setPaddingStart(dimen12dpAlt)
                }
            }
            ta.getDimension(
                6,
                0f
            ).toInt().let {
                if (it != 0) {
                    setPaddingEnd(it)
                } else if (padding == 0) {
                    setPaddingEnd(dimen12dpAlt)
                }
            }
            ta.getDimension(
                3,
                0f
            ).toInt().let {
                if (it != 0) {
                    setPaddingTop(it)
                } else if (padding == 0) {
                    setPaddingTop(dimen4dp)
                }
            }
            ta.getDimension(
                4,
                0f
            ).toInt().let {
                // Sets only the bottom by passing the current start or left, top, and end or right
                // back in.
                if (it != 0) {
                    setPadding(
                        if (SdkVersionChecker.isSdkAtLeast(17)) paddingStart else paddingLeft,
                        paddingTop,
                        if (SdkVersionChecker.isSdkAtLeast(17)) paddingEnd else paddingRight,
                        it
                    )
                } else if (padding == 0) {
                    setPaddingBottom(dimen4dp)
                }
            }

            val normalColor = ta.getColor(
                7,
                colorDr
            )
            val pressColor = ta.getColor(
                8,
                colorDs
            )
            // If only the normal color was customized, pressing keeps that color. Example: normal
            // red and pressed unset give pressed red, not colorDs.
            val press =
                if (normalColor != colorDr && pressColor == colorDs) {
                    normalColor
                } else {
                    pressColor
                }

            val disableColor = ta.getColor(
                12,
                colorDt
            )
            // Same rule for disabled: a customized normal color with no disabled color means the
            // disabled look keeps the normal color.
            val disabled =
                if (normalColor != colorDr && disableColor == colorDt) {
                    normalColor
                } else {
                    disableColor
                }
            val cornerRadius =
                ta.getDimension(
                    9,
                    dimen12dp.toFloat()
                )

            val strokeColor =
                ta.getColor(
                    10,
                    colorBlack
                )
            val strokeWidth =
                ta.getDimension(
                    11,
                    dimen0dp.toFloat()
                )

            // Pressed comes before not-enabled and the empty default comes last. An empty set
            // matches every state, so placed first it would hide the others.
            background = StateListDrawable().apply {
                addState(
                    intArrayOf(android.R.attr.state_pressed),
                    createBackground(
                        press,
                        cornerRadius,
                        strokeWidth,
                        strokeColor
                    )
                )
                addState(
                    intArrayOf(-android.R.attr.state_enabled),
                    createBackground(
                        disabled,
                        cornerRadius,
                        strokeWidth,
                        strokeColor
                    )
                )
                addState(
                    intArrayOf(), createBackground(
                        normalColor, cornerRadius, strokeWidth,
                        strokeColor
                    )
                )
            }

        } finally {
            ta.recycle()
        }
    }
}
