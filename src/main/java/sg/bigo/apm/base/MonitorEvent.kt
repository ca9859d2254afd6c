package sg.bigo.apm.base

import java.io.Serializable

/**
 * An event an APM plugin hands to the event dispatcher (app.monitor.EventDispatcher), which marks
 * the crash state on it before the handlers see it.
 */
abstract class MonitorEvent : Serializable {

    abstract val title: String

    var isJavaCrashed: Boolean = false

    var isNativeCrashed: Boolean = false
}
