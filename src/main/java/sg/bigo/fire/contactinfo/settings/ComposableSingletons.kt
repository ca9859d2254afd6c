/*
 * Holds composable lambdas as values of nested objects, so each lambda is built once and the same
 * instance is handed to every caller. The two label lambdas draw the same white 14 sp centred text
 * across the whole row. The item icon lambda composes ButtonHelloDeveloper with one of those
 * labels as its content.
 */
package sg.bigo.fire.contactinfo.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import sg.bigo.fire.developer.ButtonHelloDeveloper

object ComposableSingletons {

    object SettingComposeItemKt {
        /** Label shown inside the bind button. */
        val `bindLabelLambda`: @Composable RowScope.() -> Unit = {
            Text(
                text = "去绑定",
                modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                color = Color(0xFFFFFFFF),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        }

        /**
         * Passes a 64 by 27 dp size, an empty click handler and bindLabelLambda, whose text fills
         * that box.
         */
        val `itemIconLambda`: @Composable () -> Unit = {
            ButtonHelloDeveloper(
                Modifier.width(64.dp).height(27.dp),
                {},
                bindLabelLambda
            )
        }

    }

    object SettingComopseKt {
        /**
         * Matches bindLabelLambda in text and styling but is a separate value, so editing one
         * leaves the other unchanged.
         */
        val `unbindButtonLambda`: @Composable RowScope.() -> Unit = {
            Text(
                text = "去绑定",
                modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                color = Color(0xFFFFFFFF),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
