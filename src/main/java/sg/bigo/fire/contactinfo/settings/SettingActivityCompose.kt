/*
 * A Compose settings screen: a full-height column padded below the status bar holds a top bar that
 * closes the activity, the settings options and a logout entry. Tapping logout sends a stat event
 * and opens a confirmation dialog. Only that dialog's negative-button callback sends a second
 * event and starts the logout.
 */
package sg.bigo.fire.contactinfo.settings

import account.ActivityNavigator as AccountService
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.insets.statusBarsPadding
import app.util7.ResourceUtils
import services.ServiceLocator
import sg.bigo.fire.component.WhiteStatusBarActivity
import sg.bigo.fire.report.userinfo.ContactInfoStatReport
import sg.bigo.fire.ui.dialog.CommonDialog

class SettingActivityCompose : WhiteStatusBarActivity() {

    companion object {
        private const val KEY_ACCOUNT_TYPE = "account_type"
        private const val TAG = "SettingActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // statusBarsPadding below reads its inset from the insets that ProvideWindowInsets
            // supplies, so the column must stay inside this wrapper.
            ProvideWindowInsets {
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(Color(0xFFF7F8FB))
                    .statusBarsPadding()) {
                    SettingTopBarConstraint(stringResource(id = sg.bigo.fire.R.string.f_),
                        onBack = {

                            finish()

                        })
                    // TAG is passed to settingSelects, which receives this activity as its first
                    // argument.
                    settingSelects(this@SettingActivityCompose, TAG)
                    SettingLogout(onClick = {
                        ContactInfoStatReport.CLICK_LOGOUT.ContactInfoEvent().send()
                        CommonDialog.Builder().apply {
                            setTitle(ResourceUtils.getString(sg.bigo.fire.R.string.e1))
                            setMessage(ResourceUtils.getString(sg.bigo.fire.R.string.dy))
                            setPositiveText(ResourceUtils.getString(sg.bigo.fire.R.string.dz))
                            setNegativeText(ResourceUtils.getString(sg.bigo.fire.R.string.e0))
                            setOnNegative {
                                ContactInfoStatReport.CLICK_LOGOUT_TWICE.ContactInfoEvent().send()
                                // The safe call skips logout when ServiceLocator has no
                                // AccountService registered; the dialog still closes without any
                                // error.
                                ServiceLocator.get(AccountService::class.java)?.logout(this@SettingActivityCompose, 1)
                            }
                            // build is called only after every setter, so the dialog picks up the
                            // texts and the negative callback before it is shown through the
                            // fragment manager.
                            build().show(supportFragmentManager)
                        }

                    })
                }
            }
        }
    }

}
