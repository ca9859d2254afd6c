package boost

import android.os.SystemClock

/**
 * Boot timings of the Flutter engine and of the latest page container, in milliseconds, as
 * TerraAPM/getNativeBootStat reports them. A stat is null until it has been measured.
 */
class BoostStatManager private constructor() {
    class Stat(val data: Map<String, String>)

    var engineStat: Stat? = null
        private set
    var containerStat: Stat? = null
        private set

    private var engineStart = 0L
    private var containerStart = 0L

    fun onEngineCreateStart() {
        engineStart = SystemClock.elapsedRealtime()
    }

    fun onEngineCreated() {
        engineStat = Stat(mapOf("engine_create_cost" to (SystemClock.elapsedRealtime() - engineStart).toString()))
    }

    fun onContainerCreated() {
        containerStart = SystemClock.elapsedRealtime()
    }

    fun onContainerShown(url: String?) {
        if (containerStart == 0L) return
        containerStat = Stat(mapOf(
            "container_url" to (url ?: ""),
            "container_show_cost" to (SystemClock.elapsedRealtime() - containerStart).toString()
        ))
        containerStart = 0L
    }

    companion object {
        private val instance = BoostStatManager()

        @JvmStatic
        fun getInstance(): BoostStatManager = instance
    }
}
