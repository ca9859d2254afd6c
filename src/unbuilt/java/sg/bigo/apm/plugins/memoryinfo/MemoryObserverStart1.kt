/*
 * Bound mutable property reference to a MemoryObserver's exceptionHandlerProxy. Get and set cast
 * the receiver and read or write that property. Name, signature and owner describe it for Kotlin
 * reflection.
 */
package sg.bigo.apm.plugins.memoryinfo

import app.utils.UncaughtExceptionHandlerProxy
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import memory.info.MemoryObserver

class MemoryObserverStart1(thiz: MemoryObserver) : MutablePropertyReference0(thiz) {
    override fun get(): Any? {
        return (receiver as MemoryObserver).exceptionHandlerProxy
    }

    /**
     * A value that is not an UncaughtExceptionHandlerProxy makes this cast throw.
     */
    override fun set(value: Any?) {
        (receiver as MemoryObserver).exceptionHandlerProxy = value as UncaughtExceptionHandlerProxy
    }

    override fun getName(): String = "exceptionHandlerProxy"
    override fun getSignature(): String = "getExceptionHandlerProxy()Lsg/bigo/apm/common/UncaughtExceptionHandlerProxy;"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(MemoryObserver::class.java)
}
