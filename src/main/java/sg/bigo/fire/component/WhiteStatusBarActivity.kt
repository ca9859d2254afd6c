/*
 * BaseActivity that applies the light status bar style after the base onCreate.
 */
package sg.bigo.fire.component

import android.os.Bundle
import app.device2.StatusBarStyles

open class WhiteStatusBarActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarStyles.applyLightStatusBar(this)
    }

}
