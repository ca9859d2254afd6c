/*
 * Single-receiver property whose setter takes the receiver and the new value.
 */
package reflect.property

interface MutableProperty1<in T, V> : Property1<T, V>, PropertyDescriptor<V> {
    val setter: PropertySetter1<T, V>

    interface PropertySetter1<in T, V> : FunctionModifiers<V>, Function2<T, V, Unit>
}
