/*
 * Subclasses ServiceContext around a base Android Context; the app id is a fixed 93, and the three
 * time getters pass straight through to ServerClock.
 */
package app.context

import android.content.Context
import callback.ServiceContext
import clock.ServerClock

/**
 * 提供应用 ID 与时间信息的上下文包装器。
 */
class SafeContextWrapper(base: Context) : ServiceContext(base) {

    override fun getAppId(): Int {
        return 93
    }

    override fun getServerTimeSeconds(): Long {
        return ServerClock.serverTimeSeconds()
    }

    override fun getConfigTimestamp(): Long {
        return ServerClock.configTimestamp()
    }

    override fun getServerTime(): Long {
        return ServerClock.serverTime()
    }
}
