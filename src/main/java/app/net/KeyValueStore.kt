/*
 * Bridge module declaring typed puts for five value kinds, a read returning Any?, a contains check
 * and two removal calls.
 */
package app.net

import app.terra.BridgeModule

interface KeyValueStore : BridgeModule {
    fun putDouble(storeName: String?, key: String, value: Double)

    /**
     * Unlike every other method here, removeKey takes no storeName.
     */
    fun removeKey(key: String)

    fun putBoolean(storeName: String?, key: String, value: Boolean)

    fun getValue(storeName: String?, key: String): Any?

    fun putInt(storeName: String?, key: String, value: Int)

    fun putLong(storeName: String?, key: String, value: Long)

    fun putString(storeName: String?, key: String, value: String)

    fun clearEntry(storeName: String?, key: String)

    fun containsKey(storeName: String?, key: String): Boolean
}
