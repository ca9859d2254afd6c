/*
 * Wraps an object in a dynamic proxy over its interfaces that drops calls arriving within during
 * milliseconds of the last accepted one. With combine, all methods share one timestamp stored
 * under the null key; otherwise each method keeps its own. Dropped calls return null, which is
 * allowed only for void methods.
 */
package app.resources

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.Locale

fun <T> T.throttle(
    during: Long = 2000,
    combine: Boolean = true
): T = Proxy.newProxyInstance(
        this!!.javaClass.classLoader,
        this.javaClass.interfaces,
        object : InvocationHandler {
            
            private val lastInvoked = HashMap<Method?, Long>()

            override fun invoke(proxy: Any, method: Method, args: Array<out Any>?): Any? {
                val current = System.currentTimeMillis()
                // A missing timestamp counts as 0, so a first call is accepted for any realistic
                // during.
                return if (current - (lastInvoked[if (combine) null else method] ?: 0L) > during) {
                    lastInvoked[if (combine) null else method] = current
                    method.invoke(this@throttle, *args.orEmpty())
                } else {
                    requireVoid(method)
                }
            }
        }
    ) as T

fun requireVoid(method: Method): Any? {
    ensureVoidReturn(method)
    return null
}

fun ensureVoidReturn(method: Method): Any? {
    // Only the primitive void type has the name "void"; java.lang.Void's name is fully qualified,
    // so it and every other return type throw.
    if (method.returnType.name.lowercase(Locale.US) != Void::class.java.simpleName.lowercase(Locale.US))
        throw IllegalArgumentException("无法正确对返回值不为空的回调进行节流")
    return null
}
