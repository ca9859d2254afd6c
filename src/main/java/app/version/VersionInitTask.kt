/*
 * Startup task that initializes VersionUtils with the context, and only in the UI process.
 */
package app.version

import android.content.Context
import task.BaseTask

class VersionInitTask(val context: Context, val isUIProcess: Boolean) : BaseTask("version") {

    companion object {}

    override fun execute(name: String) {
        if (isUIProcess) {
            VersionUtils.init(context)
        }
    }

}
