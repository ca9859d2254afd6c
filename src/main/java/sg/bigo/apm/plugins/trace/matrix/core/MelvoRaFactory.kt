/*
 * Reflective factories for the frame monitor and a view-visibility checker.
 * createChoreographerMonitor reads Choreographer's mLock, the queue at index 1 of mCallbackQueues
 * and its addCallbackLocked method, and hands them with the Choreographer to MelvoRa.
 * createViewVisibilityChecker reaches ViewRootImpl's mAppVisible field and View's getViewRootImpl
 * method, and returns null on any failure. JvmName exposes these top-level functions to Java as
 * static methods of MelvoRaFactory.
 */
@file:JvmName("MelvoRaFactory")

package sg.bigo.apm.plugins.trace.matrix.core

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.os.Build
import android.view.Choreographer
import android.view.View
import app.melvora.MelvoRa
import app.melvora.ViewRootChecker
import app.log.LogFacade
import reflect.Reflect

/**
 * 通过反射拿到 Choreographer 的锁、队列及 addCallbackLocked 方法
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@Throws(IllegalArgumentException::class)
fun createChoreographerMonitor(): AbstractMelvoRa {
    // Same reflection as ChoreographerEx.create, but failures propagate; MelvoRaHolder
    // catches them and falls back to MelvoRaV1.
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

    // Throws IllegalArgumentException naming all three values when any of them is null, which
    // matches the @Throws declaration.
    require(
        (mLockObj != null && mCallbacksQueueObj != null && mAddCallbackLockedMethod != null)
    ) { "reflect failed: $mLockObj, $mCallbacksQueueObj, $mAddCallbackLockedMethod" }

    return MelvoRa(choreographer, mLockObj, mCallbacksQueueObj, mAddCallbackLockedMethod)
}

/**
 *  通过反射获取 ViewRootImpl 的 mAppVisible 及 View 的 getViewRootImpl 方法
 */
@SuppressLint("PrivateApi", "DiscouragedPrivateApi")
fun createViewVisibilityChecker(): ViewRootChecker? {
    try {
        val viewRootClz = Class.forName("android.view.ViewRootImpl")
        val mAppVisibleField = viewRootClz.getDeclaredField("mAppVisible")
        // setAccessible lets the checker read and call these members even though they are not
        // public API.
        mAppVisibleField.isAccessible = true
        val getViewRootMethod = View::class.java.getDeclaredMethod("getViewRootImpl")
        getViewRootMethod.isAccessible = true

        return ViewRootChecker(getViewRootMethod, mAppVisibleField)
    } catch (e: Throwable) {
        LogFacade.error("MelvoRaHolder", "createDiffTimerChecker failed: ${e.message}")
    }
    return null
}
