/*
 * A task named "nimbus" whose execute calls NimbusSDKInitHelper.init with the context given at
 * construction; the name argument is unused.
 */
package nimbus

import android.content.Context
import task.BaseTask
import sg.bigo.fire.nimbus.NimbusSDKInitHelper

class NimbusSdkInitPlugin(private val context: Context) : BaseTask("nimbus") {
    override fun execute(name: String) {
        NimbusSDKInitHelper.init(context)
    }
}
