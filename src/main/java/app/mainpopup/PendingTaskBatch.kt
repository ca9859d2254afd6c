/*
 * Collects a fixed number of callback results and hands them to a lambda once the last one
 * arrives. Each onValue is moved onto the main thread, stored and counted, and the counter's
 * observer calls pendingTask when the count equals taskNum.
 */
package app.mainpopup

import android.os.Looper
import app.util7.ThreadUtils
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import java.util.LinkedHashMap

/**
 * 本类能够将 Callback 批量执行，输出相应 Data 结果
 *
 * @param taskNum   task 数量
 * @param pendingTask   对 Callback 的响应, 可函数 lambda 调用
 */
class PendingTaskBatch(private val taskNum: Int, private val pendingTask: (Map<Int, Any?>) -> Unit) : PopupCallback {

    private val tasks: MutableMap<Int, Any?> = LinkedHashMap()
    private var pendingIndex: Int by PendingIndexObserver(0, owner = this)


    override fun onValue(key: Int?, value: Any?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            storeValue(key, value)
        } else {
            ThreadUtils.runOnMainThread {
                storeValue(key, value)
            }
        }
    }

    private fun storeValue(key: Int?, value: Any?) {
        if (key != null) {
            if (value != null) {
                // A null key or value is dropped but still counted below, so the batch completes
                // even when some results are missing.
                tasks[key] = value
            }
        }
        pendingIndex += 1
    }

    class PendingIndexObserver(initialValue: Int, private val owner: PendingTaskBatch) : ObservableProperty<Int>(initialValue = initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
            // Fires only when the count equals taskNum, so with taskNum 3 the third call triggers
            // it and later calls do not.
            if (newValue == owner.taskNum) {     //当每次储存 callback 期达到总量时： 回调 callback 进行 task
                owner.pendingTask(owner.tasks)
            }
        }
    }
}
