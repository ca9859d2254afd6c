/*
 * Builds the pieces of a settings screen in Jetpack Compose: a 44dp top bar with a back icon and a
 * centred title (drawn in two ways, with nested Box/Row and with ConstraintLayout), a logout
 * button, and the list of setting rows. None of these composables holds state. Callers pass in
 * flags and click callbacks, and the composables only route taps to those callbacks. The row list
 * is laid out in a fixed order with 0.5dp gaps between rows, and the boolean flags choose each
 * row's trailing content. A developer row is added at the end only on request.
 */
package sg.bigo.fire.contactinfo.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import sg.bigo.fire.R
import sg.bigo.fire.developer.ButtonHelloDeveloper

/**
 * Stacks two Boxes inside one full-width Box. The icon sits at the start and the title is centred
 * on the whole bar, so the title stays centred no matter how wide the icon area is.
 */
@Composable
fun SettingTopBar(title: String = "", onBack: () -> Unit) {
    Box(
        Modifier
            .fillMaxWidth()
            .height(44.dp)
            .background(color = Color.LightGray)
    ) {
        // fillMaxHeight gives the inner Row the full 44dp, so CenterVertically centres the 25dp
        // icon within the bar.
        Box(modifier = Modifier.fillMaxHeight().align(Alignment.CenterStart)) {
            Row(
                modifier = Modifier.fillMaxHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(modifier = Modifier.width(15.dp))
                // Only this 25x25dp image takes taps, so the back target is the icon itself and
                // not the whole bar.
                Image(
                    painter = painterResource(id = R.drawable.nj),
                    contentDescription = "back",
                    modifier = Modifier
                        .height(25.dp)
                        .width(25.dp)
                        .clickable(onClick = onBack)
                )
            }
        }
        // The default empty title still lays out a Text, but it shows nothing.
        Box(modifier = Modifier.fillMaxHeight().align(Alignment.Center)) {
            Row(modifier = Modifier.fillMaxHeight(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = title,
                    color = Color(0xFF313131),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/**
 * Draws the same bar as SettingTopBar, with the children placed by constraints against the parent
 * instead of by nested boxes.
 */
@Composable
fun SettingTopBarConstraint(title: String = "", onBack: () -> Unit) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .background(color = Color.LightGray)
    ) {
        // createRefs is split into exactly two references, one for each child below.
        val (icon, text) = createRefs()
        Image(
            painter = painterResource(id = R.drawable.nj),
            contentDescription = "back",
            modifier = Modifier
                .height(25.dp)
                .width(25.dp)
                .clickable(onClick = onBack)
                .constrainAs(icon) {
                    // Linking both top and bottom to the parent centres the icon vertically, and
                    // the 15dp start margin matches the spacer in SettingTopBar.
                    top.linkTo(parent.top)
                    start.linkTo(parent.start, 15.dp)
                    bottom.linkTo(parent.bottom)
                }
        )
        Text(
            text = title,
            modifier = Modifier.constrainAs(text){
                // Top and bottom links centre the title vertically, while centerHorizontallyTo
                // places it horizontally against the parent.
                top.linkTo(parent.top)
                end.linkTo(parent.end, 10.dp)
                bottom.linkTo(parent.bottom)
                centerHorizontallyTo(parent)
            },
            color = Color(0xFF313131),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Draws a 60dp-tall block: the first 10dp is an empty gap, and the remaining 50dp is a grey box
 * holding the centred label.
 */
@Composable
fun SettingLogout(
    onClick: () -> Unit
) {
    // The whole Column is clickable, so a tap in the 10dp gap above the grey box also calls
    // onClick.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp)
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Spacer(modifier = Modifier.height(10.dp))
        // fillMaxHeight here fills only the 50dp left after the spacer, not the full 60dp.
        Box(
            modifier = Modifier.fillMaxWidth().fillMaxHeight().background(color = Color.LightGray),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(id = R.string.f6),
                modifier = Modifier.clickable(onClick = onClick),
                color = Color(0xFF313131),
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Every row reports taps through its own callback. The three flags default to false, so a caller
 * that passes no flags gets an unbound WeChat row with a button, an About row with showHelloCrush
 * on, and no developer row.
 */
@Composable
fun SettingItems(
    onBlackListClick: () -> Unit,
    onMessageClick: () -> Unit,
    onFeedbackClick: () -> Unit,
    onManageAccountClick: () -> Unit,
    onManageService: () -> Unit,
    isWeChatBinded: Boolean = false,
    onWeChatClick: () -> Unit,
    onCommunityClick: () -> Unit,
    isLatestVersion: Boolean = false,
    onAboutClick: () -> Unit,
    isShowDevPage: Boolean = false,
    onDevClick: () -> Unit = {},
    onDevLongClick: () -> Unit = {}
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A 10dp gap sits above the first row, and each later row is preceded by a 0.5dp gap.
        Spacer(modifier = Modifier.height(10.dp))
        settingItem(
            icon = R.drawable.lu,
            title = stringResource(id = R.string.f8),
            onClick = onBlackListClick
        )
        Spacer(modifier = Modifier.height(0.5.dp))
        settingItem(
            icon = R.drawable.ma,
            title = stringResource(id = R.string.f9),
            onClick = onMessageClick
        )
        Spacer(modifier = Modifier.height(0.5.dp))
        settingItem(
            icon = R.drawable.m4,
            title = stringResource(id = R.string.f4),
            onClick = onFeedbackClick
        )
        Spacer(modifier = Modifier.height(0.5.dp))
        settingItem(
            icon = R.drawable.m9,
            title = stringResource(id = R.string.f7),
            onClick = onManageAccountClick
        )
        Spacer(modifier = Modifier.height(0.5.dp))
        settingItem(
            icon = R.drawable.m_,
            title = stringResource(id = R.string.f2),
            onClick = onManageService
        )
        Spacer(modifier = Modifier.height(0.5.dp))

        // This row uses literal text for its title and status instead of string resources, and its
        // trailing content and tap behaviour both depend on isWeChatBinded.
        settingItem(
            icon = R.drawable.ml,
            title = "微信绑定",
            active = {
                if (isWeChatBinded) Text(
                    text = "已绑定",
                    color = Color(0xFFAAAAAA),
                    fontSize = 12.sp
                ) else{
                    ButtonHelloDeveloper(
                        modifier = Modifier
                            .width(64.dp)
                            .height(27.dp),
                        onClick = onWeChatClick,
                        content = ComposableSingletons.SettingComopseKt.unbindButtonLambda
                    )
                    Spacer(modifier = Modifier.width(5.5.dp))
                }
            },
            helloCrushEnable = !isWeChatBinded,
            onClick = { if (!isWeChatBinded) onWeChatClick()  }
        )
        Spacer(modifier = Modifier.height(0.5.dp))
        settingItem(
            icon = R.drawable.tb,
            title = stringResource(id = R.string.f1),
            onClick = onCommunityClick
        )
        Spacer(modifier = Modifier.height(0.5.dp))
        // The flag switches the trailing content. For example, isLatestVersion=false gives
        // showHelloCrush=true and the active lambda draws nothing, while true hides that and shows
        // the grey status text instead.
        settingItem(
            icon = R.drawable.lo,
            title = stringResource(id = R.string.f0),
            showHelloCrush = !isLatestVersion,
            active = {
                if (isLatestVersion) Text(
                    text = "已是最新版本",
                    color = Color(0xFFAAAAAA),
                    fontSize = 12.sp
                )
             },
            onClick = onAboutClick
        )

        // The spacer lives inside the if, so no extra gap follows the About row when the developer
        // row is hidden. This row reuses the About icon and is the only row given an onLongClick.
        if (isShowDevPage){
            Spacer(modifier = Modifier.height(0.5.dp))
            settingItem(
                icon = R.drawable.lo,
                title = stringResource(id = R.string.f3),
                onClick = onDevClick,
                onLongClick = onDevLongClick
            )
        }
    }
}
