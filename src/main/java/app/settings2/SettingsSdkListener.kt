/*
 * Startup task whose execute runs FireConfigInitHelper.doSettingsInit once.
 */
package app.settings2

import android.content.Context
import task.BaseTask

class SettingsSdkListener(context: Context) : BaseTask("settings sdk") {
    override fun execute(name: String) {
        FireConfigInitHelper.doSettingsInit()
    }
}
