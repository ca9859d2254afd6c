package device

import android.content.Context
import app.report2.StatsSdk
import task.BaseTask

/**
 * After the stats SDK is set up (it depends on that task): reports that the app is in use today
 * (the daily active report; the SDK sends it once a day).
 */
class LiveInitTask(private val context: Context) : BaseTask("live") {
    override fun execute(name: String) {
        StatsSdk.getDefaultInstance().reportDaily(context)
    }
}
