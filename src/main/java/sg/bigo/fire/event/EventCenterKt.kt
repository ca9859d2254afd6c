/*
 * Keeps one shared observer list and one cached Publisher per interface class, and hands out
 * dynamic proxies for that interface. A call on a proxy is delivered on the main thread to every
 * registered observer that implements the interface. Adding and removing observers run on the main
 * thread, and every Publisher reads the same list, so observers registered later are also reached
 * by proxies created earlier.
 */
package sg.bigo.fire.event

import android.os.Handler
import android.os.Looper

private val mainHandler = Handler(Looper.getMainLooper())

internal fun dispatchOnMain(block: () -> Unit) {
    runOnMain(block)
}

private val publishers = mutableMapOf<Class<*>, Publisher<*>>()

internal fun <T : Any> getProxy(clz: Class<T>): T = getOrCreateProxy(clz)

private val observers = mutableListOf<Any>()

internal fun registerObserver(observer: Any) {
    addObserver(observer)
}

internal fun unregisterObserver(observer: Any) {
    removeObserver(observer)
}

@Suppress("UNCHECKED_CAST")
private fun <T : Any> getOrCreateProxy(clz: Class<T>): T {
    // The Publisher is reused per class, but each call to getProxy builds a new proxy object
    // around it.
    var proxy = publishers[clz]
    if (proxy == null) {
        proxy = Publisher(clz, observers)
        publishers[clz] = proxy
    }
    return proxy.createProxy() as T
}

private fun addObserver(observer: Any) {
    addObserverOnMain(observer)
}

private fun addObserverOnMain(observer: Any) {
    runOnMain { observers.add(observer) }
}

private fun removeObserver(observer: Any) {
    runOnMain { observers.remove(observer) }
}

/**
 * 不在主线程时切换到主线程执行
 */
private fun runOnMain(block: () -> Unit) {
    // Off the main thread the block is posted, so the caller returns before it runs; on the main
    // thread it runs at once.
    if (Looper.myLooper() != Looper.getMainLooper()) {
        mainHandler.post { block.invoke() }
    } else {
        block.invoke()
    }
}
