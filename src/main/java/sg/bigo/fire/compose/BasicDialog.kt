/*
 * Shows a fixed-size, round-cornered card in a dialog window while openDialog is true, with a
 * close box in the top end corner and the caller's content centred inside. A window dismiss
 * request and a tap on the close box both set the flag to false and then call onDismiss. The
 * content gets the same state, so it can close the dialog itself.
 */
package sg.bigo.fire.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import sg.bigo.fire.R

@Composable
fun BasicDialog(
    dialogHeight: Dp = 193.5.dp,
    dialogWidth: Dp = 303.dp,
    roundedCorner: Dp = 16.dp,
    openDialog: MutableState<Boolean>,
    onDismiss: () -> Unit = {},
    content: @Composable ((MutableState<Boolean>) -> Unit)) {

    // The dialog exists only while the flag is true, so setting it to false removes the dialog on
    // the next recomposition.
    if(openDialog.value) {
        Dialog(
            onDismissRequest = {
                openDialog.value = false
                onDismiss()
            }
        ) {
            // The card keeps this size whatever the content needs, 303 by 193.5 dp by default.
            Card(
                modifier = Modifier
                    .height(dialogHeight)
                    .width(dialogWidth),
                shape = RoundedCornerShape(roundedCorner),
            ) {
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .fillMaxSize()
                ) {
                    // Close button in the top end corner
                    Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier
                            .height(32.dp)
                            .width(32.dp)
                            .align(Alignment.TopEnd)
                            .clickable {
                                // The close button dismisses the dialog as a dismiss request from
                                // the window does, so its caller hears of it too.
                                openDialog.value = false
                                onDismiss()
                            }
                    ) {
                        // The padding is applied after the 24 dp size, so the icon is drawn in a
                        // 14 by 14 dp area.
                        Image(
                            painter = painterResource(R.drawable.ic_close),
                            contentDescription = "close dialog",
                            modifier = Modifier.height(24.dp).width(24.dp).padding(top=10.dp, end = 10.dp).align(Alignment.TopEnd)
                        )
                    }
                    // The content is drawn after the close box, so it sits above it where they
                    // overlap. Closing through this state does not call onDismiss.
                    content(openDialog)
                }
            }
        }
    }
}
