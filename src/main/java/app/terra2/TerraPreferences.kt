/*
 * Backs Terra's key-value storage with MMKV through its SharedPreferences-style wrapper. Each
 * logical store name maps to its own MMKV instance with the ID prefix plus name, and that instance
 * is looked up again on every call. Writes go through an editor and are committed with apply().
 * Most methods return early with null, false or no action when name is null or empty or key is
 * empty. removeKey and clearEntry skip that check.
 */
package app.terra2

import app.net.KeyValueStore
import android.content.Context
import app.util7.AppContext as AppUtils
import com.tencent.mmkv.MMKVSharedPreferences

class TerraPreferences : KeyValueStore {
    /**
     * Namespaces every store ID; for example, name user opens the MMKV ID terra.user.
     */
    private val prefix: String = "terra."

    private fun getAppContext():Context {
        return AppUtils.getContext().applicationContext;
    }

    /**
     * Clears every entry in the named store rather than a single key, and name is not validated
     * first.
     */
    override fun removeKey(name: String) {
        getAppContext()?.let { context ->
            MMKVSharedPreferences.mmkvWithID(prefix + name)
                .edit()
                .clear()
                .apply()
        }
    }

    /**
     * Looks the key up in the map returned by getAll(), so a missing key yields null; values
     * written by putDouble come back as a Long.
     */
    override fun getValue(name: String?, key: String): Any? {
        if (name.isNullOrEmpty() || key.isEmpty()) {
            return null
        }
        return getAppContext()?.let { context ->
            MMKVSharedPreferences.mmkvWithID(prefix + name).getAll()[key]
        }
    }


    override fun putBoolean(name: String?, key: String, value: Boolean) {
        if (name.isNullOrEmpty() || key.isEmpty()) {
            return
        }
        getAppContext()?.let { context ->
            MMKVSharedPreferences.mmkvWithID(prefix + name).
            edit().putBoolean(key, value).apply()
        }
    }

    override fun putInt(name: String?, key: String, value: Int) {
        if (name.isNullOrEmpty() || key.isEmpty()) {
            return
        }
        getAppContext()?.let { context ->
            MMKVSharedPreferences.mmkvWithID(prefix + name).edit().putInt(key, value).apply()
        }
    }

    override fun putLong(name: String?, key: String, value: Long) {
        if (name.isNullOrEmpty() || key.isEmpty()) {
            return
        }
        getAppContext()?.let { context ->
            MMKVSharedPreferences.mmkvWithID(prefix + name).edit().putLong(key, value).apply()
        }
    }

    /**
     * Stored as the raw IEEE 754 bits in a Long, e.g. 1.0 becomes 4607182418800017408, so a reader
     * must apply Double.longBitsToDouble to recover the number.
     */
    override fun putDouble(name: String?, key: String, value: Double) {
        if (name.isNullOrEmpty() || key.isEmpty()) {
            return
        }
        getAppContext()?.let { context ->
            MMKVSharedPreferences.mmkvWithID(prefix + name).edit().
                putLong(key, java.lang.Double.doubleToLongBits(value)).apply()
        }
    }

    override fun putString(name: String?, key: String, value: String) {
        if (name.isNullOrEmpty() || key.isEmpty()) {
            return
        }
        getAppContext()?.let { context ->
            MMKVSharedPreferences.mmkvWithID(prefix + name).edit().putString(key, value).apply()
        }
    }

    /**
     * Returns false for an invalid name or key without opening a store.
     */
    override fun containsKey(name: String?, key: String): Boolean {
        if (name.isNullOrEmpty() || key.isEmpty()) {
            return false
        }
        return getAppContext().let { context ->
            MMKVSharedPreferences.mmkvWithID(prefix + name).contains(key)
        }
    }

    /**
     * Removes one key. There is no name check, so a null name produces the ID terra.null through
     * string concatenation.
     */
    override fun clearEntry(name: String?, key: String) {
        getAppContext()?.let { context ->
            MMKVSharedPreferences.mmkvWithID(prefix + name).edit().remove(key).apply()
        }
    }
}
