/*
 * Builds the developer screen as a scaffold whose top bar gets a lambda that calls onBack, and
 * whose body stacks user info, an environment radio list, custom address fields, a test section
 * and a checkbox row. Each caller callback is passed straight to its section, and the three edit
 * states are remembered here unless the caller supplies its own.
 */
package sg.bigo.fire.developer

import androidx.compose.foundation.layout.Column
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import app.util7.ToastUtils

/**
 * 开发者页面，入口，提供等拼装
 * @onRadioClick radio切换环境回调
 * @onBack 返回到上层组件逻辑
 * */
@Composable
fun Develop(
    onBack: () -> Unit,
    onRadioClick: (Int) -> Unit,
    uid: String,
    currentAddress: String = "当前环境：192.168.1.0:8080",
    onUidClick: (String) -> Unit,
    ipEditState: TextFieldState = remember { EditState() },
    portEditState: TextFieldState = remember { EditState() },
    webEditState: TextFieldState = remember { EditState() },
    onWebClick: (String) -> Unit,
    radioDefaultSelected: Int = sg.bigo.fire.R.string.ns,
    switchEnv: (Int) -> Unit,
) {
    Scaffold(
        topBar = {
            TopBarHelloDeveloper(stringResource(sg.bigo.fire.R.string.nf)) { onBack() }
        }, content = {
            Column {
                DeveloperInfo(uid, currentAddress, onUidClick)
                // The options are four string resource ids, and the default selection is the
                // second one.
                DeveloperSwitchEnv(
                    listOf(
                        sg.bigo.fire.R.string.ng,
                        sg.bigo.fire.R.string.ns,
                        sg.bigo.fire.R.string.no,
                        sg.bigo.fire.R.string.nl
                    ), radioDefaultSelected
                ) {
                    // Shows the raw Int as text before forwarding it to onRadioClick.
                    ToastUtils.showShortToast(it.toString())
                    onRadioClick(it)
                }
                DeveloperCustomEnv(ipEditState, portEditState, webEditState, onWebClick, switchEnv)
                DeveloperTest()
                DeveloperBottomCheckbox()
            }
        }
    )
}
