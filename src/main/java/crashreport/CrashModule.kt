/*
 * Startup task named crashsdk whose execute step initializes CrashSdk with the application.
 */
package crashreport

import android.app.Application
import task.BaseTask

class CrashModule(val application: Application) : BaseTask("crashsdk") {
    override fun execute(name: String) {
        CrashSdk.init(application)
    }
}
