/*
 * Base property callable carrying lateinit and const flags, plus the accessor contract.
 */
package reflect.property

interface PropertyDescriptor<out V> : Callable<V> {
    val isLateinit: Boolean
    val isConst: Boolean

    interface PropertyAccessor<out V> : CallableModifiers<V>
}
