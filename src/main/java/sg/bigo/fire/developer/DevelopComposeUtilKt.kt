/*
 * Shared Compose widgets for a developer screen: two buttons whose background colour changes while
 * pressed, a checkbox row, a radio-button row, a single-line text field, a top app bar and a plain
 * text wrapper. Each button collects the pressed state of a remembered interaction source that is
 * also passed to Button, so pressing and releasing triggers recomposition with the other colour.
 * The checkbox, radio group and text field hold their value in Compose state, which is either
 * supplied by the caller or remembered locally, and update it before any callback runs. The text
 * field's height comes from a custom layout modifier that positions the text by its baselines.
 */
package sg.bigo.fire.developer

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.layout.LastBaseline
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import zt.Logger

/**
 * Round button that is flat in every state; its background is teal and turns darker while pressed.
 */
@Composable
fun ButtonForTest(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    // The source is remembered so that it survives recomposition; a new source on each pass would
    // lose the press being tracked and the colour would not change.
    val interactionSource = remember {
        MutableInteractionSource()
    }
    val pressState = interactionSource.collectIsPressedAsState()
    // Colours are ARGB longs with full alpha; the second positional argument to buttonColors is
    // the content (text and icon) colour.
    val backgroundColor = Color(if (pressState.value) 0xFF2EC6B5 else 0xFF00DAC9)
    // The three elevations are default, pressed and disabled, all zero, so the button never casts
    // a shadow.
    Button(
        modifier = modifier,
        interactionSource = interactionSource,
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = backgroundColor,
            Color(0xFF222222)
        ),
        onClick = onClick, content = content,
        elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp)
    )
}

/**
 * Works the same way as ButtonForTest but keeps Button's default shape, uses grey backgrounds and
 * white content.
 */
@Composable
fun ButtonHelloDeveloper(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    val interactionSource = remember {
        MutableInteractionSource()
    }
    val pressState = interactionSource.collectIsPressedAsState()
    val backgroundColor = Color(if (pressState.value) 0xFF686769 else 0xFF484749)
    Button(
        modifier = modifier,
        interactionSource = interactionSource,
        colors = ButtonDefaults.buttonColors(
         backgroundColor = backgroundColor,
        Color(0xFFFFFFFF)
    ),
    onClick = onClick, content = content,
    elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp)
)
}

/**
 * If the caller passes its own checkState, it can read and reset the value; otherwise the state is
 * remembered inside this call.
 */
@Composable
fun CheckboxHelloDeveloper(
    modifier: Modifier = Modifier,
    checkState: MutableState<Boolean> = remember { mutableStateOf(false) },
    text: String,
    onClick: (Boolean) -> Unit
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .clickable {
                // A tap on the row flips the state and then reports the new value. A tap on the
                // box itself updates the state and reports it too.
                checkState.value = !checkState.value
                // The callback receives the value after the flip, so a box that was false reports
                // true.
                onClick(checkState.value)
            }
            .fillMaxWidth()
            .padding(10.dp)
    ) {
        // Checkbox passes the proposed new value, which is stored and then forwarded to the
        // callback.
        Checkbox(checked = checkState.value, onCheckedChange = {
            checkState.value = it
            onClick(it)
        })

        Spacer(modifier = Modifier.width(10.dp))

        Text(text = text, fontSize = 14.sp, color = Color(0xFF000000))
    }
}

@Composable
fun RadioGroupHelloDeveloper(
    modifier: Modifier = Modifier,
    radioOptions: List<Int>,
    defaultSelected: Int,
    onItemSelected: (Int) -> Unit
) {
    // The MutableState is destructured into its value and setter; because remember has no key, a
    // later change to defaultSelected is ignored after the first composition.
    val (selectedOption, onOptionSelected) = remember { mutableStateOf(defaultSelected) }
    Row(modifier = modifier) {
        // Each id serves as both the selection key and a string resource for the label; weight(1F)
        // gives every option an equal share of the width, and duplicate ids would all be
        // highlighted together.
        radioOptions.forEach { id ->
            Row(verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.weight(1F).height(64.dp)
                .selectable(selected = (id == selectedOption), onClick = {
                    onOptionSelected(id)
                    onItemSelected(id)
                })
                .background(if (id == selectedOption) Color(0xFF00DAC9) else Color(0xFFFFFFFF))
                .border(BorderStroke(1.dp, Color(0xFF00DAC9)))) {
                // Clicking the radio itself has the same effect as clicking its row, so the
                // selection and the callback stay in step.
                RadioButton(
                    selected = (id == selectedOption),
                    onClick = {
                        onOptionSelected(id)
                        onItemSelected(id)
                    },
                    colors = RadioButtonDefaults.colors(unselectedColor = Color(0xFFFFFFFF), selectedColor = Color(0xFF2EC6B5))
                )
                Spacer(modifier = Modifier.width(8.dp))
                // stringResource resolves the id against the current configuration, so an id that
                // is not a string resource fails here.
                Text(text = stringResource(id))
            }
        }
    }
}

@Composable
fun TextFieldHelloDeveloper(modifier: Modifier = Modifier,
editState: TextFieldState = remember {
    // A default EditState is remembered, so the field keeps its text across recompositions when
    // the caller passes no state.
    EditState()
},
placeholder: String = ""
) {
    // The field shows editState.text and writes every change back to it; without that write the
    // displayed text would not change.
    TextField(value = editState.text,
        modifier = modifier.BaselineToTopBottomForTextField(16.dp, 0.dp).padding(start = 5.dp, end = 5.dp),
        textStyle = TextStyle(fontSize = 16.sp, color = Color.Black),
        colors = TextFieldDefaults.textFieldColors(backgroundColor = Color.White,
        cursorColor = Color.Gray,
        focusedIndicatorColor = Color.White,
        unfocusedIndicatorColor = Color.White),
        onValueChange = {
            editState.text = it
        },
        placeholder = {
            Text(text = placeholder, color = Color(0xFF777777))
        },
        singleLine = true)
}

// 本质：改变模版布局的高度
fun Modifier.BaselineToTopBottomForTextField(BaselineToTop: Dp, BaseLineToBottom: Dp) = this.layout { measurable, constraints ->
    val placeable = measurable.measure(constraints)
    // check throws IllegalStateException if the measured text field reports no first baseline.
    check(placeable[FirstBaseline] != AlignmentLine.Unspecified)
    val firstBaseline = placeable[FirstBaseline]
    val lastBaseline = placeable[LastBaseline]
    // This is the offset needed to move the first baseline to the requested distance from the top.
    // For example, with 16.dp at density 2 the target is 32px, so a baseline at 40px gives -8 and
    // the content moves up.
    val placeableYTop = BaselineToTop.roundToPx() - firstBaseline
    // The same for the bottom: the target gap below the last baseline minus the actual gap. With
    // 0.dp, a height of 56 and a last baseline at 40, this gives -16.
    val placeableYBottom = BaseLineToBottom.roundToPx() - (placeable.height - lastBaseline)

    // Negative offsets shrink the box, and a fixed 10px is always added; with the numbers above,
    // 56 - 8 - 16 + 10 = 42.
    val height = placeable.height + placeableYTop + placeableYBottom + 10
    // Logs once on each measure pass.
    Logger.log("devtool", "height after : " + height)
    // A negative y offset draws the top of the field above this layout's bounds.
    layout(placeable.width, height) {
        placeable.placeRelative(0, placeableYTop)
    }
}

@Composable
fun TopBarHelloDeveloper(topAppBarText: String, onBackPressed: () -> Unit) {
   // The title fills the width and is centred within it; the back arrow calls onBackPressed, and
   // the bar has no actions or shadow.
   TopAppBar(title = {
       Text(text = topAppBarText, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth()
           .wrapContentSize(Alignment.Center))
   }, navigationIcon = {
       IconButton(onClick = onBackPressed) {
           Icon(Icons.Filled.ArrowBack, contentDescription = null)
       }
   }, actions = {},
       backgroundColor = MaterialTheme.colors.surface,
       elevation = 0.dp
   )
}

/**
 * Thin wrapper around Text that supplies default alignment, colour and size.
 */
@Composable
fun TextHelloDeveloper(
    modifier: Modifier = Modifier,
    text: String,
    textAlign: TextAlign = TextAlign.Center,
    color: Color = Color(0xFF000000),
    fontSize: TextUnit = 14.sp
) {
    Text(text = text, modifier = modifier, color = color, fontSize = fontSize, textAlign = textAlign)
}
