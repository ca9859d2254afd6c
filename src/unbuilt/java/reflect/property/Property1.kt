/*
 * Single-receiver property invoked with its receiver; the delegate is looked up per receiver.
 */
package reflect.property

interface Property1<in T, out V> : PropertyDescriptor<V>, Function1<T, V> {
    val getter: Getter1<T, V>

    fun getDelegate(receiver: T): Any?

    interface Getter1<in T, out V> : Function1<T, V>,
        PropertyAccessor<V>
}
