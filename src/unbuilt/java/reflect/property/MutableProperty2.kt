/*
 * Two-receiver property whose setter takes both receivers followed by the new value.
 */
package reflect.property

interface MutableProperty2<in D, in E, V> : Property2<D, E, V>, PropertyDescriptor<V> {
    val setter: PropertySetter2<D, E, V>

    interface PropertySetter2<in D, in E, V> : FunctionModifiers<V>, Function3<D, E, V, Unit>
}
