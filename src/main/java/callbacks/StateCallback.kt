/*
 * Receives attach, detach, bind and unbind notifications, each naming the BaseTask concerned.
 */
package callbacks

import task.BaseTask

internal interface StateCallback {
    fun onAttach(task: BaseTask)
    fun onDetach(task: BaseTask)
    fun onBind(task: BaseTask)
    fun onUnbind(task: BaseTask)
}
