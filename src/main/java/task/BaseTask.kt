package task

import java.util.concurrent.CopyOnWriteArrayList

/**
 * One step of the app's start. [ConfigBuilder][dispatcher.ConfigBuilder] runs each task once,
 * after every task it [dependsOn], on the thread its [ThreadPolicy] picks: the main thread when
 * [runOnMainThread], else a background thread at [threadPriority].
 */
abstract class BaseTask @JvmOverloads constructor(
    name: String?,
    val runOnMainThread: Boolean = true,
    val threadPriority: Int = Thread.NORM_PRIORITY
) {

    val name: String = name ?: javaClass.simpleName

    /** The tasks that must end before this one starts. */
    val dependencies: MutableList<BaseTask> = CopyOnWriteArrayList()

    /** Null until [runOn]; the dispatcher's policy is used then. */
    var threadPolicy: ThreadPolicy? = null
        private set

    /** The work; given the task's name. */
    abstract fun execute(name: String)

    fun runOn(policy: ThreadPolicy) {
        threadPolicy = policy
    }

    fun dependsOn(task: BaseTask) {
        if (task !== this && task !in dependencies) {
            dependencies.add(task)
        }
    }

    override fun toString(): String = "task($name)"
}
