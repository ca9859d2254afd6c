/*
 * Stores a property value and wraps every write with hooks. setValue saves the old value, calls
 * beforeChange and ignores its result, assigns the new value, then passes the old and new values
 * to afterChange. Reads return the stored value directly.
 */
package property

import reflect.property.PropertyDescriptor

/**
 * 可观察属性，并没有真正使用反射。
 *
 * @param initialValue 属性的初始值
 */
abstract class ObservableProperty<V>(initialValue: V) : PropertyDelegate<Any?, V> {
    /// 属性值
    @JvmField
    var value: V = initialValue

    /**
     * 设置属性值前调用，返回值不影响属性值的改变
     */
    open fun beforeChange(property: PropertyDescriptor<*>): Boolean = true

    /// 设置属性值后调用
    abstract fun afterChange(property: PropertyDescriptor<*>, oldValue: V, newValue: V)

    override fun getValue(thisRef: Any?, property: PropertyDescriptor<*>): V {
        return value
    }

    override fun setValue(thisRef: Any?, property: PropertyDescriptor<*>, value: V) {
        val oldValue = this.value
        beforeChange(property)
        this.value = value
        afterChange(property, oldValue, value)
    }
}
