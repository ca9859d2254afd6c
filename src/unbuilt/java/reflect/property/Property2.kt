/*
 * Two-receiver property invoked with both receivers, which are also needed to fetch its delegate.
 */
package reflect.property

interface Property2<in D, in E, out V> : PropertyDescriptor<V>, Function2<D, E, V> {
    val getter: Getter2<D, E, V>

    fun getDelegate(receiver1: D, receiver2: E): Any?

    interface Getter2<in D, in E, out V> : Function2<D, E, V>,
        PropertyAccessor<V>
}
