/*
 * Turns any call on a proxy of interface T into a main-thread broadcast to the observers that
 * implement T. The invocation handler hands the call to dispatchOnMain and returns null straight
 * away. Each matching observer then receives the same method and arguments through reflection. A
 * failure in one observer is logged and does not stop delivery to the others.
 */
package sg.bigo.fire.event

import app.log.LogFacade
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import sg.bigo.fire.kotlinex.tryCatch

internal class Publisher<T>(
    private val callback: Class<T>,
    private val observers: List<Any>
) : InvocationHandler {
    fun createProxy(): T {
        return Proxy.newProxyInstance(
            callback.classLoader,
            arrayOf(callback),
            this
        ) as T
    }

    override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {
        dispatchOnMain { notifyObservers(method, args) }
        return null
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private fun notifyObservers(method: Method, args: Array<out Any?>?) {
        // Walks from the last index to the first, so the newest observer is called first, and an
        // observer that removes itself during its own callback does not shift the indices still to
        // be visited.
        for (i in observers.size - 1 downTo 0) {
            if (callback.isInstance(observers[i])) {
                tryCatch({
                    // Proxy passes null args for a method with no parameters, so that case needs a
                    // call without a spread.
                    if (args == null) method.invoke(observers[i])
                    else method.invoke(observers[i], *args)
                }, { t ->
                    LogFacade.errorWithThrowable(
                        "EventCenter", "invoke error, method: ${method.name}, error", t
                    )
                })
            }
        }
    }
}
