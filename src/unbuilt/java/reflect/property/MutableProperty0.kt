/*
 * Receiverless property that adds a setter invoked with the new value.
 */
package reflect.property

interface MutableProperty0<V> : Property0<V>, PropertyDescriptor<V> {
    val setter: PropertySetter0<V>

    interface PropertySetter0<V> : FunctionModifiers<V>, Function1<V, Unit>
}
