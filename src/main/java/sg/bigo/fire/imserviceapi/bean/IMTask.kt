/*
 * Base for work split across two threads: run computes a result on the thread that executes this
 * Runnable, then posts it to the main thread.
 */
package sg.bigo.fire.imserviceapi.bean

import android.os.Handler
import android.os.Looper

abstract class IMTask<T> : Runnable {

    private val sMainThreadHandler = Handler(Looper.getMainLooper())

    override fun run() {
        val result = runOnIMThread()
        // The result is posted rather than delivered inline, so runOnMainThread runs after run
        // returns, even when run already executes on the main thread.
        sMainThreadHandler.post {
            runOnMainThread(result)
        }
    }

    /**
     * 运行在IM线程，可以做一些DB和File等操作
     */
    abstract fun runOnIMThread(): T

    /**
     * 运行在主线程
     */
    abstract fun runOnMainThread(result: T)
}
