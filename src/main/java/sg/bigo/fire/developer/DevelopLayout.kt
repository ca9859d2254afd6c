/*
 * Builds the developer screen from Compose pieces: checkboxes bound to DeveloperPref flags, a form
 * for a custom test server and a web address, a uid and address header, an environment radio
 * group, and buttons that deliberately crash or freeze the app. Each composable keeps its own
 * local state and sends results out through callbacks or direct writes to DeveloperPref and
 * EnvConfig. None of them depends on another, so the host screen can place them in any order.
 */
package sg.bigo.fire.developer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.prefs.DeveloperPref
import app.resources.ToastUtil
import env.EnvConfig
import sg.bigo.fire.R

@Composable
fun DeveloperBottomCheckbox() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = androidx.compose.ui.Alignment.Start,
    ) {

        // Each flag is read once, on first composition, because remember keeps the first value. If
        // a pref changes elsewhere, its checkbox does not update until this composable leaves
        // composition and comes back.
        val checkStatePhoto = remember { mutableStateOf(DeveloperPref.isPhotowallToastEnabled) }
        val checkStateImage = remember { mutableStateOf(DeveloperPref.isImageDebugEnabled) }
        val checkStateComposeActivity = remember { mutableStateOf(DeveloperPref.isComposeActivitySwitchOn) }
        val checkStateComposeNimbus = remember { mutableStateOf(DeveloperPref.isComposeNimbusOn) }
        val checkStateMessageLimit = remember { mutableStateOf(DeveloperPref.isMessageLimitLifted) }

        // The trailing lambda gets the new checked value and writes it to DeveloperPref straight
        // away, so a toggle is saved without any confirm step.
        CheckboxHelloDeveloper(
            checkState = checkStatePhoto,
            text = "显示照片墙列表后台返回数量",
        ) {
            DeveloperPref.isPhotowallToastEnabled = it
        }

        CheckboxHelloDeveloper(
            checkState = checkStateImage,
            text = "显示图片加载信息(需杀进程生效)",
        ) {
            // As the label says, this flag is only picked up after the process restarts, so
            // changing it has no visible effect in the running app.
            DeveloperPref.isImageDebugEnabled = it
        }

        CheckboxHelloDeveloper(
            checkState = checkStateComposeActivity,
            text = "使用Compose实现的Activity（开发者页面、设置页面）",
        ) {
            DeveloperPref.isComposeActivitySwitchOn = it
        }

        CheckboxHelloDeveloper(
            checkState = checkStateComposeNimbus,
            text = "设置页面使用Compose封装的Nimbus",
        ) {
            DeveloperPref.isComposeNimbusOn = it
        }

        CheckboxHelloDeveloper(
            checkState = checkStateMessageLimit,
            text = "解除消息数限制",
        ) {
            DeveloperPref.isMessageLimitLifted = it
        }
    }
}

@Composable
fun DeveloperCustomEnv(
    ipEditState: TextFieldState = remember { EditState() },
    portEditState: TextFieldState = remember { EditState() },
    webEditState: TextFieldState = remember { EditState() },
    onWebClick: (String) -> Unit,
    switchEnv: (Int) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 20.dp,
                top = 10.dp,
                end = 20.dp,
                bottom = 10.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = androidx.compose.ui.Alignment.Start,
    ) {
        TextHelloDeveloper(text = stringResource(id = R.string.ne), textAlign = TextAlign.Center)

        Spacer(modifier = Modifier.height(10.dp))

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = androidx.compose.ui.Alignment.Top
        ) {
            TextHelloDeveloper(
                text = stringResource(id = R.string.nm),
                color= Color(0xFF333333), fontSize = 16.sp
            )

            Spacer(modifier = Modifier.width(10.dp))

            TextFieldHelloDeveloper(
                editState = ipEditState,
                placeholder = stringResource(id = R.string.nh)
            )
        }

        Spacer(modifier = Modifier.height(10.dp))

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = androidx.compose.ui.Alignment.Top
        ) {
            TextHelloDeveloper(
                text = stringResource(id = R.string.nn),
                color= Color(0xFF333333), fontSize = 16.sp
            )

            TextFieldHelloDeveloper(
                editState = portEditState,
                placeholder = stringResource(id = R.string.ni)
            )
        }

        Spacer(modifier = Modifier.height(10.dp))

        // The lambda is remembered against both edit states and switchEnv, so it is rebuilt only
        // when one of them changes. It reads the field text when clicked, so it always sees the
        // current input rather than the text at the time it was created.
        val onConfirm = remember(ipEditState, portEditState, switchEnv) {
            {
                // The branches are checked in order, so only one toast appears per click. If both
                // fields are wrong, only the IP message is shown, and the port is checked only
                // after the IP passes.
                when {
                    !ipEditState.isIpValid() -> {
                        ToastUtil.showToast("输入的ip有误")
                    }
                    !portEditState.isPortValid() -> {
                        ToastUtil.showToast("输入的port有误")
                    }
                    else -> {
                        EnvConfig.setTestServer(
                            ipEditState.text,
                            portEditState.text.toIntOrNull() ?: -1
                        )
                        // This runs after setTestServer, so the custom address and port are
                        // already stored when the environment switch is requested.
                        switchEnv(4)
                    }
                }
            }
        }

        ButtonHelloDeveloper(
            onClick = onConfirm,
            content = { Text(text = "Confirm") }
        )

        Spacer(modifier = Modifier.height(10.dp))

        TextFieldHelloDeveloper(
            editState = webEditState,
            placeholder = stringResource(id = R.string.nk),
            modifier = Modifier
                .fillMaxWidth()
        )

        Spacer(modifier = Modifier.height(10.dp))


        // The web field's text is read at click time and passed to onWebClick exactly as entered.
        // Any checking of the address is left to the caller.
        val onWeb = remember(onWebClick, webEditState) { { onWebClick(webEditState.text) } }

        ButtonHelloDeveloper(
            onClick = onWeb,
            content = { Text(text = "Open") }
        )

        Divider(color = Color(0xFFBBBBBB), thickness = 0.5.dp)
    }
}

@Composable
fun DeveloperInfo(
    uid: String,
    currentAddress: String,
    onUidClick: (String) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally,
    ) {
        // Both the Row and the inner uid text are clickable. A tap on the uid text is taken by its
        // own clickable, and a tap on the "uid: " label falls through to the Row, so each tap
        // calls onUidClick once with the same uid.
        Row(
            modifier = Modifier.clickable { onUidClick(uid) },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = androidx.compose.ui.Alignment.Top
        ) {
            TextHelloDeveloper(
                modifier = Modifier.padding(start = 15.dp, top = 10.dp, bottom = 10.dp),
                text = "uid: "
            )

            TextHelloDeveloper(
                modifier = Modifier
                    .clickable { onUidClick(uid) }
                    .padding(start = 5.dp, top = 10.dp, end = 15.dp, bottom = 10.dp),
                text = uid
            )
        }

        // The address is shown full width below the uid row, exactly as passed in, with no
        // formatting.
        TextHelloDeveloper(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp, bottom = 10.dp),
            text = currentAddress
        )
    }
}

@Composable
fun DeveloperSwitchEnv(
    radioOptions: List<Int>,
    defaultSelected: Int,
    onItemSelected: (Int) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = androidx.compose.ui.Alignment.Start,
    ) {
        TextHelloDeveloper(
            modifier = Modifier.padding(start = 20.dp, top = 10.dp, bottom = 10.dp),
            text = stringResource(id = R.string.nr),
        )

        Divider(color = Color(0xFFE6E6E6), thickness = 1.dp)

        // The options, the initial selection and the selection callback go to
        // RadioGroupHelloDeveloper unchanged. This composable only adds the title and the
        // dividers.
        RadioGroupHelloDeveloper(
            radioOptions = radioOptions,
            defaultSelected = defaultSelected,
            onItemSelected = onItemSelected
        )

        Divider(color = Color(0xFFE6E6E6), thickness = 1.dp)
    }
}

@Composable
fun DeveloperTest() {
    Row(
        modifier = Modifier.padding(start = 15.dp, top = 10.dp, end = 15.dp, bottom = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = androidx.compose.ui.Alignment.Top
    ) {
        // The three buttons split the row by weights 1, 1.1 and 1. After the two 15dp spacers, the
        // middle button gets 1.1/3.1, about 35%, of the remaining width. The exception is thrown
        // inside the click handler on the main thread, where nothing catches it, so the process
        // ends with a Java crash.
        ButtonForTest(
            modifier = Modifier.weight(weight = 1f),
            onClick = { throw java.lang.RuntimeException("Test Java Crash.") },
            content = { Text(text = "Java Crash") }
        )

        Spacer(modifier = Modifier.width(15.dp))

        // Signal 11 is SIGSEGV. Sending it to the app's own pid ends the process the way a native
        // segmentation fault would.
        ButtonForTest(
            modifier = Modifier.weight(weight = 1.1f),
            onClick = {
                android.os.Process.sendSignal(android.os.Process.myPid(), 11)
            },
            content = { Text(text = "Native Crash") }
        )

        Spacer(modifier = Modifier.width(15.dp))

        ButtonForTest(
            modifier = Modifier.weight(weight = 1f),
            onClick = {
                try {
                    // Blocks the calling thread long enough to provoke an ANR
                    Thread.sleep(1000000)
                } catch (e: InterruptedException) {
                    // The sleep lasts 1,000,000 ms, about 16.7 minutes, and blocks the main
                    // thread, so input stops being handled. If the thread is interrupted, the
                    // stack trace is only printed and the handler returns normally.
                    e.printStackTrace()
                }
            },
            content = { Text(text = "ANR") }
        )
    }
}
