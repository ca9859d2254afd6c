/*
 * Wraps a value and reads it whole by unchecked cast, or by key when it is a Map or JSONObject;
 * null gives null, and other types throw ClassCastException.
 */
package app.terra

import org.json.JSONObject

class ArgumentHolder<T>(val value: T, name:String) {
    @Suppress("UNCHECKED_CAST")
    fun <E> castValue() = value as E

    @Suppress("UNCHECKED_CAST")
    fun <E> getByKey(key: String): E? {
        return when (value) {
            null -> null
            is Map<*, *> -> value[key]
            is JSONObject -> value.opt(key)
            else -> throw ClassCastException()
        } as E?
    }
}
