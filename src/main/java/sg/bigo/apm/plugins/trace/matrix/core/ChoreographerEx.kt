/*
 * Wraps three reflected parts of the main Choreographer (its lock, the callback queue at index 1
 * and that queue's addCallbackLocked method) so a Runnable can be put straight into that queue.
 * create does the reflection and returns null if any step fails; addFrameCallback then calls the
 * method under the lock.
 */
package sg.bigo.apm.plugins.trace.matrix.core

import android.annotation.TargetApi
import android.os.Build
import android.view.Choreographer
import app.log.LogFacade
import reflect.Reflect
import java.lang.reflect.Method

/**
 * 通过反射向 Choreographer 的动画回调队列添加回调
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class ChoreographerEx internal constructor(
    private val callbackQueueLock: Any,
    private val animationQueue: Any,
    private val addAnimationQueue: Method
) {

    fun addFrameCallback(callback: Runnable, time: Long) {
        try {
            // Takes the same lock object Choreographer keeps in mLock around the call, so the
            // queue is changed under Choreographer's own lock.
            synchronized(callbackQueueLock) {
                // Arguments follow addCallbackLocked(Long, Any, Any): the time, the Runnable and a
                // null third value; any failure is only logged, and the callback is then not
                // queued.
                addAnimationQueue.invoke(animationQueue, time, callback, null)
            }
        } catch (e: Throwable) {
            LogFacade.error("MelvoRa", "addFrameCallback failed: ${e.message}")
        }
    }

    companion object {

        fun create(): ChoreographerEx? {
            try {
                val choreographer = Choreographer.getInstance()
                val mLockObj = Reflect.getField(choreographer, "mLock")
                // 取 index 1 的动画回调队列
                val mCallbackQueues = Reflect
                    .getField(choreographer, "mCallbackQueues") as Array<*>?

                val mCallbacksQueueObj = mCallbackQueues?.get(1)
                val mAddCallbackLockedMethod = mCallbacksQueueObj?.let {
                    Reflect.getMethod(
                        it,
                        "addCallbackLocked",
                        Long::class.java,
                        Any::class.java,
                        Any::class.java
                    )
                }

                // A null lock, queue or method throws IllegalArgumentException here, which the
                // catch below turns into a null result.
                require(
                    (mLockObj != null && mCallbacksQueueObj != null && mAddCallbackLockedMethod != null)
                ) { "reflect failed: $mLockObj, $mCallbacksQueueObj, $mAddCallbackLockedMethod" }

                return ChoreographerEx(mLockObj, mCallbacksQueueObj, mAddCallbackLockedMethod)
            } catch (e: Throwable) {
                LogFacade.error("ChoreographerEx", "create ChoreographerEx failed: ${e.message}")
            }
            return null
        }
    }

}
