package bridge

/**
 * The parse descriptions of the Flutter link requests in flight. Each request takes one of
 * [SLOTS] task ids, which names its response class (ResponseObject_<id>), until it completes.
 */
object EvneRelTaskRegistry {
    const val SLOTS = 26

    private val tasks = arrayOfNulls<EvneRelTask>(SLOTS)

    /** The id the task got, or -1 while every id is taken. */
    @Synchronized
    fun register(
        uri: Int,
        actions: List<Map<String, Any>>,
        marshallableActions: Map<String, List<Map<String, Any>>>
    ): Int {
        val id = tasks.indexOfFirst { it == null }
        if (id >= 0) {
            tasks[id] = EvneRelTask(uri, actions, marshallableActions)
        }
        return id
    }

    @Synchronized
    fun getTask(id: Int): EvneRelTask? = tasks.getOrNull(id)

    @Synchronized
    fun complete(id: Int) {
        if (id in 0 until SLOTS) {
            tasks[id] = null
        }
    }
}
