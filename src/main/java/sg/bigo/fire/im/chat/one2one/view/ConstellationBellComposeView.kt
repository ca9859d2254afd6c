/*
 * Builds the constellation comparison card for a one-to-one chat in Jetpack Compose.
 * ConstellationBellContainer places TopContainer on a gradient background and puts a fold toggle
 * image under it. TopContainer lines up two decorations, both avatars and the score badge in one
 * row. Every composable here reads the same MutableState<ConstellationBellBean>, so a new value
 * written to it recomposes each one that reads it. isUnFold picks the toggle icon and the line
 * limit of ConstellationDesView, but the toggle only reports taps through onUnFoldClick.
 */
package sg.bigo.fire.im.chat.one2one.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout

import com.google.accompanist.coil.rememberCoilPainter

import sg.bigo.fire.constellationbell.ConstellationBellBean
import sg.bigo.fire.R

import theme.AppColors

/**Card with the constellation comparison on top and the fold toggle below*/
@Composable
fun ConstellationBellContainer(
    data: MutableState<ConstellationBellBean>,
    onUnFoldClick: () -> Unit = {}
) {
    ConstraintLayout {
        // bottomFold's top is linked to topContainer's bottom, so the toggle sits directly below
        // the card whatever height the card ends up with.
        val (topContainer, bottomFold) = createRefs()
        // The card fills the width and paints a vertical gradient from 0xFFE3E3FF down to white,
        // clipped to 10dp rounded corners.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(topContainer) {
                    top.linkTo(parent.top)
                }
                .background(
                    brush = Brush.verticalGradient(listOf(Color(0xFFE3E3FF), Color.White)),
                    shape = RoundedCornerShape(10.dp)
                )
        ) {
            TopContainer(data = data)
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(bottomFold) {
                    top.linkTo(topContainer.bottom)
                },
            contentAlignment = Alignment.Center
        ) {
            // isUnFold true shows l2 and false shows l3. Tapping only calls onUnFoldClick, so the
            // caller has to write a new bean with isUnFold flipped before this icon and the
            // description's line limit change.
            val foldPainter = if (data.value.isUnFold) {
                painterResource(id = R.drawable.l2)
            } else {
                painterResource(id = R.drawable.l3)
            }
            Image(
                painter = foldPainter,
                contentDescription = "",
                modifier = Modifier
                    .clickable(enabled = true, role = Role.Button, onClick = onUnFoldClick)
                    .width(44.5.dp)
                    .height(13.5.dp)
            )
        }
    }
}

/**左边头像*/
@Composable
fun AvatarViewLeft(
    data: MutableState<ConstellationBellBean>
) {
    // isBlank is true for empty and whitespace-only URLs, so both show the local mp drawable
    // instead of starting a Coil load.
    val imgPainter = if (!data.value.leftAvatarUrl.isBlank()) {
        rememberCoilPainter(data.value.leftAvatarUrl)
    } else {
        painterResource(id = R.drawable.mp)
    }
    // leftSex 1 gives a blue ring and 2 a pink one. Any other value gives white, which blends with
    // the white stroke below, so no coloured ring shows.
    val outBorderColor = when (data.value.leftSex) {
        1 -> {
            Color(0xFF98CDFF)
        }
        2 -> {
            Color(0xFFFFAFA3)
        }
        else -> {
            Color.White
        }
    }
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 13dp spacer only shifts the avatar down inside its column. The Row in TopContainer
        // centres each column vertically against the 70dp score badge.
        Spacer(modifier = Modifier.height(13.dp))
        Image(
            painter = imgPainter,
            contentDescription = "image of avatar",
            modifier = Modifier
                .width(46.dp)
                .height(46.dp)
                .clip(shape = CircleShape)
                .border(BorderStroke(2.dp, outBorderColor), shape = CircleShape)
                .border(
                    BorderStroke(3.dp, Color.White),
                    shape = CircleShape,
                )
        )
        // Shows the constellation string as given, 2dp under the avatar, with no line limit or
        // overflow handling.
        Text(
            text = data.value.leftConstellation,
            modifier = Modifier.padding(top = 2.dp),
            color = AppColors.textPrimary,
            fontSize = 12.sp
        )
    }
}

/**右边头像*/
@Composable
fun AvatarViewRight(
    data: MutableState<ConstellationBellBean>
) {
    // Mirrors AvatarViewLeft but reads the right-hand URL, sex and constellation fields. Changes
    // to the sizes, borders or colour mapping must be made in both functions to keep the two sides
    // alike.
    val imgPainter = if (!data.value.rightAvatarUrl.isBlank()) {
        rememberCoilPainter(data.value.rightAvatarUrl)
    } else {
        painterResource(id = R.drawable.mp)
    }
    val outBorderColor = when (data.value.rightSex) {
        1 -> {
            Color(0xFF98CDFF)
        }
        2 -> {
            Color(0xFFFFAFA3)
        }
        else -> {
            Color.White
        }
    }
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(13.dp))
        Image(
            painter = imgPainter,
            contentDescription = "image of avatar",
            modifier = Modifier
                .width(46.dp)
                .height(46.dp)
                .clip(shape = CircleShape)
                .border(BorderStroke(2.dp, outBorderColor), shape = CircleShape)
                .border(
                    BorderStroke(3.dp, Color.White),
                    shape = CircleShape,
                )
        )
        Text(
            text = data.value.rightConstellation,
            modifier = Modifier.padding(top = 2.dp),
            color = AppColors.textPrimary,
            fontSize = 12.sp
        )
    }
}

/**合拍指数*/
@Composable
fun CoincidenceIndexView(
    data: MutableState<ConstellationBellBean>
) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = "合拍指数：",
            color = AppColors.textPrimary,
            fontSize = 13.sp
        )
        // Draws matchIndex copies of lf and then 5 − matchIndex copies of le. For example,
        // matchIndex 3 gives three lf and two le. A value of 7 gives seven lf and no le, because
        // unCount is −2. A value of −1 skips lf and draws six le.
        if (data.value.matchIndex > 0) {
            for (i in 0 until data.value.matchIndex)
                Image(
                    painter = painterResource(id = R.drawable.lf),
                    contentDescription = "",
                    modifier = Modifier
                        .width(20.dp)
                        .height(20.dp)
                )
        }
        val unCount = 5 - data.value.matchIndex
        if (unCount > 0) {
            for (i in 0 until unCount)
                Image(
                    painter = painterResource(id = R.drawable.le),
                    contentDescription = "",
                    modifier = Modifier
                        .width(20.dp)
                        .height(20.dp)
                )
        }
    }
}

/**匹配度*/
@Composable
fun SuitabilityView(
    data: MutableState<ConstellationBellBean>
) {
    // The 70dp box stacks the score text over the l8 image, both centred. The text's 10dp bottom
    // padding lifts it slightly above the image's centre.
    Box(
        modifier = Modifier
            .width(70.dp)
            .height(70.dp),
        contentAlignment = Alignment.Center
    ) {
        Image(painter = painterResource(id = R.drawable.l8), contentDescription = "")
        // matchScore is shown through toString with no formatting or range check.
        Text(
            text = data.value.matchScore.toString(), modifier = Modifier.padding(bottom = 10.dp),
            color = Color.White,
            fontSize = 18.sp
        )
    }
}


/**top星座对比*/
@Composable
fun TopContainer(
    data: MutableState<ConstellationBellBean>
) {

    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // The left-to-right order here is the visual order. AvatarViewLeft and AvatarViewRight
            // map to the left and right bean fields, not to who sent the message.
            DecorationLeft()
            AvatarViewLeft(data = data)
            SuitabilityView(data = data)
            AvatarViewRight(data = data)
            DecorationRight()
        }
    }
}


/**
 * Shows a fixed l6 image with 10dp padding on all sides and reads no state. DecorationRight does
 * the same with l7.
 */
@Composable
fun DecorationLeft() {
    val disk = painterResource(id = R.drawable.l6)
    Image(
        painter = disk,
        contentDescription = "",
        modifier = Modifier.padding(10.dp),
        alignment = Alignment.Center
    )
}

@Composable
fun DecorationRight() {
    val star = painterResource(id = R.drawable.l7)
    Image(
        painter = star,
        contentDescription = "",
        modifier = Modifier.padding(10.dp),
        alignment = Alignment.Center
    )
}


@Composable
private fun School2College2GradeView(
    data: MutableState<ConstellationBellBean>
) {
    // Shows the prebuilt string as is across the full width, with no line limit.
    val txt = data.value.age2Constellation2School
    Text(
        text = txt,
        modifier = Modifier.fillMaxWidth(),
        color = AppColors.textPrimary,
        fontSize = 13.sp
    )
}

/**星座差异介绍*/
@Composable
fun ConstellationDesView(
    data: MutableState<ConstellationBellBean>
) {
    // With sendConstellation "A" and recConstellation "B", conStr becomes "A和B：". Its length is
    // the point where the two colours meet.
    val conStr =
        "${data.value.sendConstellation}和${data.value.recConstellation}："
    val allStr = conStr + data.value.matchInstruction
    val annotatedString = buildAnnotatedString {
        append(allStr)
        // allStr starts with conStr, so the range 0 to conStr.length covers exactly the prefix and
        // gets the primary colour. The range from conStr.length to allStr.length covers
        // matchInstruction and gets the secondary colour. If matchInstruction is empty, the second
        // range is empty.
        addStyle(style = SpanStyle(color = AppColors.textPrimary), start = 0, end = conStr.length)
        addStyle(
            style = SpanStyle(color = AppColors.textSecondary),
            start = conStr.length,
            end = allStr.length
        )
    }
    val overflow = TextOverflow.Ellipsis
    // When folded, the text is cut to one line with an ellipsis. When unfolded, 1000 lines is used
    // as a limit that ordinary text will not reach.
    val maxLines = if (data.value.isUnFold) {
        1000
    } else {
        1
    }
    Text(
        text = annotatedString,
        modifier = Modifier.fillMaxWidth(),
        fontSize = 13.sp,
        overflow = overflow,
        maxLines = maxLines
    )
}
