package reflect

import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * Reads hidden fields and finds hidden methods of framework objects, looking through the
 * object's class and its superclasses. Returns null when there is no such member.
 */
object Reflect {

    @JvmStatic
    fun getField(obj: Any, name: String): Any? {
        return findField(obj.javaClass, name)?.get(obj)
    }

    @JvmStatic
    fun getMethod(obj: Any, name: String, vararg parameterTypes: Class<*>): Method? {
        var clz: Class<*>? = obj.javaClass
        while (clz != null) {
            try {
                return clz.getDeclaredMethod(name, *parameterTypes).apply { isAccessible = true }
            } catch (e: NoSuchMethodException) {
                clz = clz.superclass
            }
        }
        return null
    }

    private fun findField(start: Class<*>, name: String): Field? {
        var clz: Class<*>? = start
        while (clz != null) {
            try {
                return clz.getDeclaredField(name).apply { isAccessible = true }
            } catch (e: NoSuchFieldException) {
                clz = clz.superclass
            }
        }
        return null
    }
}
