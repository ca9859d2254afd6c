/*
 * Captures uptime once, when the object first initialises, and always returns that text.
 */
package perfstats

import android.os.SystemClock

/**
 * 类加载时记录的开机时长(毫秒)
 */
object UptimeHolder {
    private val uptime: String = SystemClock.uptimeMillis().toString()

    fun getUptime(): String {
        return uptime
    }
}
