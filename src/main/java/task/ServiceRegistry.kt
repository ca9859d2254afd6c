package task

import java.util.concurrent.CopyOnWriteArrayList

/** The start tasks registered so far, in registration order. */
object ServiceRegistry {

    private val tasks = CopyOnWriteArrayList<BaseTask>()

    @JvmStatic
    fun register(task: BaseTask) {
        tasks.addIfAbsent(task)
    }

    @JvmStatic
    fun getTasks(): List<BaseTask> = ArrayList(tasks)
}
