package dispatcher

import app.log.LogFacade
import android.os.SystemClock
import task.BaseTask
import task.ThreadPolicy

/**
 * Runs the app's start tasks once each, every task after all the tasks it depends on. Tasks whose
 * dependencies have ended start at once, in the order they were added; a dependency that was never
 * added does not hold its dependents back. Main-thread tasks that are ready when [start] is
 * called run before it returns.
 */
class ConfigBuilder private constructor() {

    private val tasks = LinkedHashSet<BaseTask>()
    private var logEnabled = false

    private val lock = Any()
    private val remainingDeps = HashMap<BaseTask, Int>()
    private val dependents = HashMap<BaseTask, MutableList<BaseTask>>()
    private var policy: ThreadPolicy = ThreadPolicy

    fun setLogEnabled(enabled: Boolean): ConfigBuilder {
        logEnabled = enabled
        return this
    }

    fun addTasks(list: Collection<BaseTask>): ConfigBuilder {
        tasks.addAll(list)
        return this
    }

    fun start(defaultPolicy: ThreadPolicy) {
        val ready = ArrayList<BaseTask>()
        synchronized(lock) {
            policy = defaultPolicy
            for (task in tasks) {
                val deps = task.dependencies.filter { it in tasks }
                remainingDeps[task] = deps.size
                deps.forEach { dependents.getOrPut(it) { ArrayList() }.add(task) }
                if (deps.isEmpty()) ready.add(task)
            }
            checkNoCycle()
        }
        ready.forEach { dispatch(it) }
    }

    private fun checkNoCycle() {
        val left = HashMap(remainingDeps)
        val queue = ArrayDeque(left.filterValues { it == 0 }.keys)
        var done = 0
        while (queue.isNotEmpty()) {
            val task = queue.removeFirst()
            done++
            dependents[task]?.forEach { next ->
                val n = left.getValue(next) - 1
                left[next] = n
                if (n == 0) queue.addLast(next)
            }
        }
        check(done == tasks.size) { "start tasks depend on each other in a circle: ${left.filterValues { it > 0 }.keys}" }
    }

    private fun dispatch(task: BaseTask) {
        (task.threadPolicy ?: policy).executorFor(task).execute { run(task) }
    }

    private fun run(task: BaseTask) {
        val begin = SystemClock.elapsedRealtime()
        task.execute(task.name)
        if (logEnabled) {
            LogFacade.info(TAG, "$task ran in ${SystemClock.elapsedRealtime() - begin} ms on ${Thread.currentThread().name}")
        }
        val next = ArrayList<BaseTask>()
        synchronized(lock) {
            dependents[task]?.forEach { dependent ->
                val n = remainingDeps.getValue(dependent) - 1
                remainingDeps[dependent] = n
                if (n == 0) next.add(dependent)
            }
        }
        next.forEach { dispatch(it) }
    }

    companion object {
        private const val TAG = "StartTasks"

        @JvmStatic
        fun create(): ConfigBuilder = ConfigBuilder()
    }
}
