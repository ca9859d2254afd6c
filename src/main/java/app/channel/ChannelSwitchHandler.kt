/*
 * A task whose execution reads the APK channel and fixes the stored origin channel.
 */
package app.channel

import android.content.Context
import task.BaseTask

class ChannelSwitchHandler(val context: Context) : BaseTask("channel", false, 2) {
    override fun execute(name: String) {
        ChannelUtils.initChannel(context)
    }
}
