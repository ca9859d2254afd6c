/*
 * Map implementation over StatsController's storage, where entry i is read from a flat array at
 * position 2i plus an offset. The entry, key and value views all come from one lazily created
 * ExtraCallback whose methods forward to this map's own size, lookup, put, setValueAt, removeAt
 * and clear, so changes through a view act on the map itself.
 */
package collections;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayMap<K, V> extends StatsController<K, V> implements Map<K, V> {

    @Nullable
    public ExtraCallback<K, V> entryCollections;

    /**
     * Created on first use and then reused, so entrySet, keySet and values all get views backed by
     * the same callback.
     */
    public final ExtraCallback<K, V> getCollections() {
        if (entryCollections == null) {
            entryCollections = new ExtraCallback<K, V>() {
                @Override
                public int colGetSize() {
                    return ArrayMap.this.size;
                }

                @Override
                public Object colGetEntry(int index, int offset) {
                    // Shifting left doubles the entry index: entry 3 with offset 1 reads array[7].
                    return ArrayMap.this.array[(index << 1) + offset];
                }

                @Override
                public int colIndexOfKey(Object key) {
                    return ArrayMap.this.indexOfKey(key);
                }

                @Override
                public int colIndexOfValue(Object value) {
                    return ArrayMap.this.indexOfValue(value);
                }

                @Override
                public Map<K, V> colGetMap() {
                    return ArrayMap.this;
                }

                @Override
                public void colPut(K key, V value) {
                    ArrayMap.this.put(key, value);
                }

                @Override
                public V colSetValue(int index, V value) {
                    return ArrayMap.this.setValueAt(index, value);
                }

                @Override
                public void colRemoveAt(int index) {
                    ArrayMap.this.removeAt(index);
                }

                @Override
                public void colClear() {
                    ArrayMap.this.clear();
                }
            };
        }
        return entryCollections;
    }

    public ArrayMap() {
        super();
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }

    public ArrayMap(StatsController map) {
        super(map);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Capacity is reserved once for size plus all incoming entries before the puts; with 4
        // entries and a 3-entry argument it asks for 7, even if some keys already exist.
        ensureCapacity(size + map.size());
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    public boolean containsAllValues(@NonNull Collection<?> values) {
        return ExtraCallback.containsAllHelper(this, values);
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return getCollections().getEntrySet();
    }

    @Override
    public Set<K> keySet() {
        return getCollections().getKeySet();
    }

    @Override
    public Collection<V> values() {
        return getCollections().getValues();
    }
}
