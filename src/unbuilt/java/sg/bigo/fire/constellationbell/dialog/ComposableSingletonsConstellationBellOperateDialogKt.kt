/*
 * Holds four fixed Compose row contents for the operate dialog's buttons, each a single Text at 16
 * sp. The first uses the plain button text color with the default weight, while the other three
 * use the emphasis color with the weight from FontWeight.Companion.f().
 */
package sg.bigo.fire.constellationbell.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import theme.AppColors

internal object ComposableSingletonsConstellationBellOperateDialogKt {
    /**
     * As vals on an object, each lambda is created once when the object loads and shared by every
     * caller.
     */
    val buttonContentOne: @Composable RowScope.() -> Unit = {
        Text(
            "\u6682\u65f6\u5173\u95ed",
            color = AppColors.plainButtonText,
            fontSize = 16.sp
        )
    }

    val buttonContentTwo: @Composable RowScope.() -> Unit = {
        Text(
            "\u4fdd\u6301\u5f00\u542f",
            color = AppColors.emphasisButtonText,
            fontSize = 16.sp,
            fontWeight = FontWeight.Companion.f()
        )
    }

    /**
     * The local fontSize is the same 16 sp used by the other buttons.
     */
    val buttonContentThree: @Composable RowScope.() -> Unit = {
        val fontSize = 16.sp
        Text(
            "\u77e5\u9053\u4e86",
            color = AppColors.emphasisButtonText,
            fontSize = fontSize,
            fontWeight = FontWeight.Companion.f()
        )
    }

    val buttonContentFour: @Composable RowScope.() -> Unit = {
        val fontSize = 16.sp
        Text(
            "\u53bb\u5b8c\u5584",
            color = AppColors.emphasisButtonText,
            fontSize = fontSize,
            fontWeight = FontWeight.Companion.f()
        )
    }
}
