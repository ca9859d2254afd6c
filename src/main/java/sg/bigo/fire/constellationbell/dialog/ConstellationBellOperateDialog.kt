/*
 * Builds three Compose dialogs for a feature the on-screen text calls the constellation bell: one
 * confirms turning it off, one says it is on, and one asks the user to add a birthday. Each dialog
 * puts a Column inside BasicDialog, with a 255dp-wide message, a 15dp gap and a row of 44dp-tall,
 * 22dp-rounded buttons. Every button calls its callback first and then sets the value BasicDialog
 * passes into its content lambda to false. The caller owns the openDialog state that is handed to
 * BasicDialog.
 */
package sg.bigo.fire.constellationbell.dialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import sg.bigo.fire.compose.BasicDialog
import theme.AppColors

/**
 * Asks before the bell is turned off, with one button to turn it off and one to keep it on. Both
 * callbacks default to no-ops, so a caller that passes neither still gets buttons that only change
 * the dialog state.
 */
@Composable
fun ConstellationBellCloseDialog(
    openDialog: MutableState<Boolean>,
    onCloseClick: () -> Unit = {},
    onOpenClick: () -> Unit = {},
) {
    // The content lambda's implicit parameter is the it that the buttons below write false to. The
    // button handlers reach it through this lambda, not through openDialog directly.
    BasicDialog(openDialog = openDialog) {
        Column(
            modifier = Modifier
                .padding(start = 24.dp, top = 38.5.dp, end = 24.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // wrapContentWidth comes before width(255.dp), so the text is fixed at 255dp. The
            // dialog's 24dp side padding surrounds it.
            Text(
                text = "星座铃将根据你的星座为你寻找并匹配一位小伙伴。关闭后，" +
                        "可能会和合拍的TA擦肩而过...",
                modifier = Modifier
                    .wrapContentWidth()
                    .width(255.dp),
                color = AppColors.textColor,
                fontSize = 14.sp,
                lineHeight = 24.sp,
            )
            Spacer(Modifier.height(15.dp))
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The close button has no elevation and a 1dp border in borderColor on
                // primaryColor. This styles it as the secondary choice beside the filled open
                // button.
                Button(
                    onClick = { onCloseClick(); it.value = false },
                    modifier = Modifier
                        .height(44.dp)
                        .width(116.dp),
                    elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp),
                    shape = RoundedCornerShape(22.dp),
                    border = BorderStroke(1.dp, AppColors.borderColor),
                    colors = ButtonDefaults.buttonColors(backgroundColor = AppColors.primaryColor),
                ) {
                    Text(
                        text = "关闭星座铃",
                        color = AppColors.textColor,
                        fontWeight = FontWeight.Medium,
                        fontSize = 14.sp
                    )
                }
                // Two 116dp buttons plus this 21dp gap take 253dp, which fits inside the 255dp
                // that the text sets.
                Spacer(Modifier.width(21.dp))
                // This button has no elevation argument, so it keeps ButtonDefaults' standard
                // elevation, unlike the close button.
                Button(
                    onClick = { onOpenClick(); it.value = false },
                    modifier = Modifier
                        .height(44.dp)
                        .width(116.dp),
                    shape = RoundedCornerShape(22.dp),
                    colors = ButtonDefaults.buttonColors(backgroundColor = AppColors.secondaryColor),
                ) {
                    Text(
                        text = "开启星座铃",
                        color = AppColors.textColor,
                        fontWeight = FontWeight.Medium,
                        fontSize = 14.sp
                    )
                }
            }
        }
    }
}

/**
 * Says the bell is on and has a single full-width button that runs onButtonClick and then clears
 * the dialog state.
 */
@Composable
fun ConstellationBellOpenedDialog(
    openDialog: MutableState<Boolean>,
    onButtonClick: () -> Unit = {},
) {
    BasicDialog(openDialog = openDialog) {
        Column(
            modifier = Modifier
                .padding(start = 24.dp, top = 38.5.dp, end = 24.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "星座铃将根据你的星座为你寻找并匹配一位小伙伴，星座铃已开启快去认识更多合拍的TA～",
                modifier = Modifier
                    .wrapContentWidth()
                    .width(255.dp),
                color = AppColors.textColor,
                fontSize = 14.sp,
                lineHeight = 24.sp,
            )
            Spacer(Modifier.height(15.dp))
            // The 6.5dp insets on each side, together with fillMaxWidth on the button, give one
            // wide pill. Its width follows the Column instead of a fixed dp value.
            Row(
                modifier = Modifier.padding(start = 6.5.dp, end = 6.5.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                Button(
                    onClick = { onButtonClick(); it.value = false },
                    modifier = Modifier
                        .height(44.dp)
                        .fillMaxWidth(),
                    elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp),
                    shape = RoundedCornerShape(22.dp),
                    colors = ButtonDefaults.buttonColors(backgroundColor = AppColors.secondaryColor),
                ) {
                    Text(
                        text = "再次打开星座铃",
                        color = AppColors.textColor,
                        fontWeight = FontWeight.Medium,
                        fontSize = 14.sp
                    )
                }
            }
        }
    }
}

/**
 * Asks for missing birthday data before bell matching can be used. It is the only dialog here that
 * passes onDismiss and a leading dp argument to BasicDialog.
 */
@Composable
fun AddBirthdayDialog(
    openDialog: MutableState<Boolean>,
    onButtonClick: () -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    // The 175.dp value and onDismiss are passed as given. The other two dialogs leave both to
    // BasicDialog's defaults.
    BasicDialog(175.dp, openDialog = openDialog, onDismiss = onDismiss) {
        Column(
            modifier = Modifier
                .padding(start = 24.dp, top = 44.dp, end = 24.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Unlike the other two messages, this one is set in medium weight.
            Text(
                text = "你的生日资料尚未完善，完善后可根据星座信息进行星座铃匹配哦。",
                modifier = Modifier
                    .wrapContentWidth()
                    .width(255.dp),
                color = AppColors.textColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 24.sp,
            )
            Spacer(Modifier.height(15.dp))
            Row(
                modifier = Modifier.padding(start = 6.5.dp, end = 6.5.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Tapping the button runs onButtonClick and then clears the state. Whether
                // onDismiss also fires on this path is decided inside BasicDialog.
                Button(
                    onClick = { onButtonClick(); it.value = false },
                    modifier = Modifier
                        .height(44.dp)
                        .fillMaxWidth(),
                    elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp),
                    shape = RoundedCornerShape(22.dp),
                    colors = ButtonDefaults.buttonColors(backgroundColor = AppColors.secondaryColor),
                ) {
                    Text(
                        text = "去完善生日信息",
                        color = AppColors.textColor,
                        fontWeight = FontWeight.Medium,
                        fontSize = 14.sp
                    )
                }
            }
        }
    }
}
