/*
 * Startup task that initialises push through the registered PushSdkBridge and tells it whether
 * this is the UI process.
 */
package app.push2

import push.PushSdkBridge
import services.ServiceLocator
import task.BaseTask

class PushTask(private val isUiProcess: Boolean) : BaseTask("PushSDK") {
    /**
     * The name argument is ignored, and if the locator returns no bridge the safe call skips
     * initialisation.
     */
    override fun execute(name: String) {
        ServiceLocator.get(PushSdkBridge::class.java)?.initPush(isUiProcess)
    }
}
