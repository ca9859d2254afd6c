/*
 * Bridges a grouped key-value store to the Dart side. Writes take a key, group and value from
 * KvArgs, and a `when` on the value's runtime type picks the typed put. Reads take a key and group
 * from KeyArgs. Every method replies success with a value or with null, and none replies with an
 * error.
 */
package sg.bigo.mobile.android.flutter.terra.module

import app.net.KeyValueStore
import app.terra.ArgumentHolder
import app.terra.BridgeResultWrapper
import model.KeyArgs
import model.KvArgs
import app.terra2.TerraPreferences
import sg.bigo.mobile.android.flutter.terra.BaseAdapterModule

internal class TerraKVStoreModule : BaseAdapterModule<KeyValueStore>() {
    override fun getName(): String {
        return "TerraKVStore"
    }

    /**
     * A null value clears the entry instead of storing null. A value of any type other than the
     * five listed stores nothing but still reports success.
     */
    fun putValue(call: ArgumentHolder<KvArgs<*>>, result: BridgeResultWrapper<*>) {
        when (val value = call.value.value()) {
            null -> adapter.clearEntry(call.value.key(), call.value.group())
            is String -> adapter.putString(call.value.key(), call.value.group(), value)
            is Boolean -> adapter.putBoolean(call.value.key(), call.value.group(), value)
            is Int -> adapter.putInt(call.value.key(), call.value.group(), value)
            is Long -> adapter.putLong(call.value.key(), call.value.group(), value)
            is Double -> adapter.putDouble(call.value.key(), call.value.group(), value)
        }
        result.success(null)
    }

    /**
     * readValue, fetchValue and getValue do the same lookup and return the stored value as
     * getValue gives it, untyped.
     */
    fun readValue(call: ArgumentHolder<KeyArgs>, result: BridgeResultWrapper<Any?>) {
        result.success(adapter.getValue(call.value.key(), call.value.group()))
    }

    /**
     * Unlike putValue, a null value here leaves the stored entry as it is and returns at once.
     */
    fun putNumber(call: ArgumentHolder<KvArgs<Any>>, result: BridgeResultWrapper<*>) {
        call.value.value() ?: run {
            result.success(null)
            return
        }
        // Only Int and Long are written. A Double or any other number matches no branch, so
        // nothing is stored.
        when (call.value.value()) {
            is Int -> adapter.putInt(call.value.key(), call.value.group(), call.value.value() as Int)
            is Long -> adapter.putLong(call.value.key(), call.value.group(), call.value.value() as Long)
        }
        result.success(null)
    }

    /**
     * Like putBoolean and putString, a null value is skipped, so the existing entry stays
     * unchanged.
     */
    fun putDouble(call: ArgumentHolder<KvArgs<Double>>, result: BridgeResultWrapper<*>) {
        call.value.value()?.let { adapter.putDouble(call.value.key(), call.value.group(), it) }
        result.success(null)
    }

    fun getDouble(call: ArgumentHolder<KeyArgs>, result: BridgeResultWrapper<Any?>) {
        val value = adapter.getValue(call.value.key(), call.value.group())
        // For example, a stored 4607182418800017408L (0x3FF0000000000000) comes back as 1.0.
        if (value is Long) {
            // the stored Long holds the raw bits of the double
            result.success(Double.fromBits(value))
            return
        }
        // Any value that is not a Long, null included, yields null rather than an error.
        result.success(null)
    }

    /**
     * Removal uses only the key; the group from the arguments is not passed to the store.
     */
    fun remove(call: ArgumentHolder<KvArgs<*>>, result: BridgeResultWrapper<*>) {
        adapter.removeKey(call.value.key())
        result.success(null)
    }

    /**
     * Answers whether the key is present in the group, using containsKey, rather than returning a
     * stored boolean.
     */
    fun getBoolean(call: ArgumentHolder<KvArgs<*>>, result: BridgeResultWrapper<Boolean>) {
        result.success(adapter.containsKey(call.value.key(), call.value.group()))
    }

    fun fetchValue(call: ArgumentHolder<KeyArgs>, result: BridgeResultWrapper<Any?>) {
        result.success(adapter.getValue(call.value.key(), call.value.group()))
    }

    fun putBoolean(call: ArgumentHolder<KvArgs<Boolean>>, result: BridgeResultWrapper<*>) {
        call.value.value()?.let { adapter.putBoolean(call.value.key(), call.value.group(), it) }
        result.success(null)
    }

    fun getValue(call: ArgumentHolder<KeyArgs>, result: BridgeResultWrapper<Any?>) {
        result.success(adapter.getValue(call.value.key(), call.value.group()))
    }

    fun putString(call: ArgumentHolder<KvArgs<String>>, result: BridgeResultWrapper<*>) {
        call.value.value()?.let { adapter.putString(call.value.key(), call.value.group(), it) }
        result.success(null)
    }

    /**
     * The default store is TerraPreferences, returned as the KeyValueStore type that adapterClass
     * names.
     */
    override fun createAdapter(): KeyValueStore {
        return TerraPreferences()
    }

    override fun adapterClass(): Class<KeyValueStore> {
        return KeyValueStore::class.java
    }
}
