/*
 * Keeps the single StatReporter and ReportParams used for stats and forwards events to the
 * reporter. init must run before report, because until then report drops events silently while
 * reporter is null. On first access, the init block registers a lifecycle callback that records
 * the simple class name and creation time of the most recently created activity.
 */
package app.report3

import android.app.Activity
import android.os.Bundle
import app.lifecycle2.LifecycleCallbacksAdapter
import app.report.ReportEvent
import app.util7.AppContext

object StatManager {
    private var reporter: StatReporter? = null
    private var infoProvider: ReportParams? = null

    /**
     * The pair "null" and -1 means no activity has been created since the callback was registered.
     */
    var lastActivity: Pair<String, Long> = "null" to -1L

    init {
        AppContext.registerLifecycleCallback(object : LifecycleCallbacksAdapter() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                super.onActivityCreated(activity, savedInstanceState)
                this@StatManager.lastActivity = activity.javaClass.simpleName to System.currentTimeMillis()
            }

            override fun onActivityDestroyed(activity: Activity) {
                super.onActivityDestroyed(activity)
            }
        })
    }

    fun getInfoProvider() = infoProvider

    fun init(reporter: StatReporter, infoProvider: ReportParams) {
        this.reporter = reporter
        this.infoProvider = infoProvider
    }

    fun report(stat: ReportEvent) {
        // Each event's params are copied into a new mutable map before being handed to the
        // reporter.
        reporter?.report(stat.eventType, stat.buildParams().toMutableMap())
    }
}
