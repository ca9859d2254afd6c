/*
 * Mutable property reference bound to one MemoryObserver, exposing its exceptionHandlerProxy.
 * Reads and writes go straight to the receiver's property. Name, signature and owner report that
 * property to Kotlin reflection.
 */
package sg.bigo.apm.plugins.memoryinfo

import app.utils.UncaughtExceptionHandlerProxy
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import memory.info.MemoryObserver

class MemoryObserverStop1(thiz: MemoryObserver) : MutablePropertyReference0(thiz) {
    override fun get(): Any? {
        return (receiver as MemoryObserver).exceptionHandlerProxy
    }

    /**
     * The cast throws when the value is not an UncaughtExceptionHandlerProxy.
     */
    override fun set(value: Any?) {
        (receiver as MemoryObserver).exceptionHandlerProxy = value as UncaughtExceptionHandlerProxy
    }

    override fun getName(): String = "exceptionHandlerProxy"
    override fun getSignature(): String = "getExceptionHandlerProxy()Lsg/bigo/apm/common/UncaughtExceptionHandlerProxy;"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(MemoryObserver::class.java)
}
