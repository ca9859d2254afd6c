package app.mainpopup

object PendingTaskFactory {
    /**
     * @param taskNum   task 数量
     * @param pendingTask   对 Callback 的响应, 可函数 lambda 调用
     */
    @JvmStatic
    fun create(taskNum: Int, pendingTask: (Map<Int, Any?>) -> Unit) = PendingTaskBatch(taskNum = taskNum, pendingTask = pendingTask) as PopupCallback
}
