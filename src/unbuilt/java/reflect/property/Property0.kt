/*
 * Receiverless property callable as a function; exposes its getter and delegate object.
 */
package reflect.property

interface Property0<out V> : PropertyDescriptor<V>, Function0<V> {

    val getter: Getter0<V>
    val delegate: Any?

    interface Getter0<out V> : Function0<V>,
        PropertyAccessor<V>
}
