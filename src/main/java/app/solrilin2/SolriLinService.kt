package app.solrilin2

import android.content.Context
import app.solrilin.SolriLinManager
import task.BaseTask

/** Starts the device-risk SDK once the link SDK is up and privacy is agreed. */
class SolriLinService(context: Context) : BaseTask("solrilin") {
    override fun execute(name: String) {
        SolriLinManager.getInstance().initSdk()
    }
}
