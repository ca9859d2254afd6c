package app.imei

/**
 * Marks the code that is allowed to touch the device's IMEI: a thread is inside the guard between
 * enter and the matching exit (sections may nest).
 */
object ImeiGuard {
    private val depth = ThreadLocal<Int>()

    @JvmStatic
    fun enter() {
        depth.set((depth.get() ?: 0) + 1)
    }

    @JvmStatic
    fun exit() {
        val left = (depth.get() ?: 0) - 1
        if (left > 0) depth.set(left) else depth.remove()
    }
}
