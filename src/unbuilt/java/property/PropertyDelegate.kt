package property

import reflect.property.PropertyDescriptor

/**
 * 属性委托的基接口
 */
interface PropertyDelegate<in T, V> {
    // 获取属性值
    fun getValue(thisRef: T, property: PropertyDescriptor<*>): V

    // 设置属性值
    fun setValue(thisRef: T, property: PropertyDescriptor<*>, value: V)
}
