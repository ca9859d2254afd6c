package sg.bigo.fire.contactinfo.settings

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One settings row: icon, title, an optional red dot after the title (showHelloCrush), the
 * trailing slot (active) and, while helloCrushEnable is set, the arrow that marks it as openable.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun settingItem(
    icon: Int,
    title: String,
    active: @Composable () -> Unit = {},
    helloCrushEnable: Boolean = true,
    showHelloCrush: Boolean = false,
    onClick: () -> Unit = SettingItemNoopClick,
    onLongClick: () -> Unit = SettingItemNoopLongClick,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(Color.White)
            .combinedClickable(onClick = onClick, onLongClick = onLongClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(15.dp))
        Image(
            painter = painterResource(id = icon),
            contentDescription = title,
            modifier = Modifier.size(22.dp)
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text(text = title, color = Color(0xFF313131), fontSize = 15.sp)
        if (showHelloCrush) {
            Spacer(modifier = Modifier.width(5.dp))
            Box(modifier = Modifier.size(8.dp).background(Color(0xFFFF5A5F), CircleShape))
        }
        Spacer(modifier = Modifier.weight(1f))
        active()
        if (helloCrushEnable) {
            Text(text = ">", color = Color(0xFFAAAAAA), fontSize = 15.sp)
        }
        Spacer(modifier = Modifier.width(15.dp))
    }
}
