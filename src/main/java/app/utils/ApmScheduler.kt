/*
 * Holds a single scheduled executor with two core threads that callers share, with its threads
 * made by NamedThreadFactory.
 */
package app.utils

import app.thread.NamedThreadFactory
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

object ApmScheduler {

    val scheduledExecutor: ScheduledExecutorService =
        Executors.newScheduledThreadPool(2, NamedThreadFactory("apm-scheduler-executors", 3))
}
