/*
 * Shared main-thread Handler and scheduled pool, plus runOnMainThread, which runs the task inline
 * when already on the main looper and otherwise posts it there.
 */
package app.texture

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

val mainHandler = Handler(Looper.getMainLooper())

val executor = ScheduledThreadPoolExecutor(3).apply {
    maximumPoolSize = 5
    setKeepAliveTime(30, TimeUnit.SECONDS)
}

fun runOnMainThread(task: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        // 已经在主线程，直接执行
        task.invoke()
    } else {
        // 不在主线程，切换到主线程
        mainHandler.post {
            task.invoke()
        }
    }
}
