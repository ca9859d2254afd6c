/*
 * A task named "staticSDK" whose execute runs SdkInitializer.initialize and ignores its name
 * argument.
 */
package app.device

import task.BaseTask

class StaticSdkPlugin : BaseTask("staticSDK") {
    override fun execute(name: String) {
        SdkInitializer().initialize()
    }
}
