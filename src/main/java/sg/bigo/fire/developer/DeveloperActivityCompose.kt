/*
 * A developer screen built with Compose shows the uid and the current environment, copies the uid
 * to the clipboard, opens URLs in a web view route and switches the network environment. onCreate
 * passes Develop values read from AppPref and EnvConfig, together with callbacks remembered per
 * activity. A radio click maps a string resource id to an environment number. switchEnv then
 * stores that number through EnvPrefs and asks the ActivityNavigator service to navigate.
 */
package sg.bigo.fire.developer

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import account.ActivityNavigator
import app.prefs.AppPref
import app.router.SRouter
import app.resources.ToastUtil
import sg.bigo.fire.R
import sg.bigo.fire.component.BaseActivity
import sg.bigo.fire.ui.CommonTopBar
import services.ServiceLocator
import env.EnvConfig
import env.EnvPrefs

class DeveloperActivityCompose : BaseActivity(), CommonTopBar.BackCallback {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Each callback is wrapped in remember(this), so recomposition keeps the same lambda
        // instance for as long as the activity is the same.
        setContent {
            Develop(
                onBack = remember(this) { { finish() } },
                onRadioClick = remember(this) { { viewResId: Int -> onClick(viewResId) } },
                uid = AppPref.instance.uid.toString(),
                currentAddress = configCurrentAddress(),
                onUidClick = remember(this) {
                    { content: String ->
                        val clipboard = getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // The clip has a null label and carries the content as plain text.
                        val clip = ClipData.newPlainText(null, content)
                        clipboard.setPrimaryClip(clip)
                        ToastUtil.showToast("已复制: $content")
                    }
                },
                onWebClick = remember(this) {
                    { url: String ->
                        val path = "/fire/webview"
                        // The url goes into the "/fire/webview" route as a string extra, and
                        // navigation starts from this activity.
                        val builder = SRouter.getInstance().build(path)
                        builder.withString("url", url)
                        builder.navigate(this)
                    }
                },
                radioDefaultSelected = configEnvRadioButton(),
                switchEnv = remember(this) { { env: Int -> switchEnv(env) } }
            )
        }
    }


    private fun configCurrentAddress(): String {
        var currentAddressText = "当前环境:" + EnvConfig.getEnvName()
        // For example, with envType 4 the text becomes lbsIp:lbsPort and loses the
        // environment-name prefix.
        if (EnvConfig.envType == 4) {
            currentAddressText = EnvConfig.lbsIp + ":" + EnvConfig.lbsPort
        }
        return currentAddressText
    }

    /**
     * Only four string ids map to environments; any other id just shows a toast.
     */
    private fun onClick(viewId: Int) {
        when (viewId) {
            R.string.ng -> {
                switchEnv(1)
            }
            R.string.ns -> switchEnv(2)
            R.string.no -> switchEnv(0)
            R.string.nl -> switchEnv(3)
            else -> {
                ToastUtil.showToast("xxxxxxxxxx")
            }
        }
    }

    private fun switchEnv(changeNetEnv: Int) {
        // The setting is rewritten only for a different environment, except 4, which always
        // re-applies. For example, envType 2 with ns clicked does nothing.
        if (changeNetEnv == 4 || changeNetEnv != EnvConfig.envType) {
            EnvPrefs.instance.setCustomEnv(changeNetEnv)
            // If no ActivityNavigator is registered, the new environment is still saved, but no
            // navigation happens.
            ServiceLocator.get(ActivityNavigator::class.java)?.navigate(this, 2)
        }
    }

    /**
     * This reverses onClick's mapping and returns 0 for envType 4 or any value outside 0–3.
     */
    private fun configEnvRadioButton(): Int {
        var id = 0
        when (EnvConfig.envType) {
            0 -> id = R.string.no
            1 -> id = R.string.ng
            2 -> id = R.string.ns
            3 -> id = R.string.nl
        }
        return id
    }

    override fun onBackCallback() {
        finish()
    }
}
