package com.opensource.svgaplayer.cache

import app.media.Supplier2
import com.opensource.svgaplayer.refrence.CloseableReference2
import com.opensource.svgaplayer.refrence.ResourceReleaser

/**
 * A memory cache that counts the clients of each entry. An entry whose clients have all closed
 * their references is "exclusive" (held by the cache alone): only exclusive entries are evicted,
 * oldest first, when the limits of [MemoryCacheParams] are passed, and the entry's observer hears
 * each change of exclusivity.
 */
class CountingMemoryCache<K, V>(
    private val valueDescriptor: ValueDescriptor<V>,
    private val trimStrategy: CacheTrimStrategy,
    private val paramsSupplier: Supplier2<MemoryCacheParams>
) {
    /** How much of the unused entries a memory-trim event drops: 0.0 none, 1.0 all. */
    interface CacheTrimStrategy {
        fun getTrimRatio(trimLevel: Int): Double
    }

    interface EntryStateObserver<K> {
        fun onExclusivityChanged(key: K, isExclusive: Boolean)
    }

    private class Entry<K, V>(
        val key: K,
        val valueRef: CloseableReference2<V>,
        val size: Int,
        val observer: EntryStateObserver<K>?
    ) {
        var clientCount = 0
        var orphan = false
    }

    private val params: MemoryCacheParams by lazy { paramsSupplier.get() }
    /** Every cached entry, in access order. */
    private val entries = LinkedHashMap<K, Entry<K, V>>(16, 0.75f, true)
    /** The exclusive entries, oldest first. */
    private val exclusives = LinkedHashMap<K, Entry<K, V>>()

    @get:Synchronized
    val count: Int
        get() = entries.size

    @get:Synchronized
    val sizeInBytes: Long
        get() = entries.values.sumOf { it.size.toLong() }

    /** A new client reference to the cached value, or null on a miss. */
    fun get(key: K): CloseableReference2<V>? {
        val ref: CloseableReference2<V>?
        var becameShared: Entry<K, V>? = null
        synchronized(this) {
            val entry = entries[key] ?: return null
            if (exclusives.remove(key) != null) becameShared = entry
            ref = newClientReference(entry)
        }
        becameShared?.let { it.observer?.onExclusivityChanged(it.key, false) }
        return ref
    }

    /**
     * Caches [valueRef] under [key], replacing an older entry, and returns a client reference to
     * it; null when the value is larger than one entry may be or the cache is full of values in
     * use. The caller keeps its own reference and closes it as before.
     */
    fun put(key: K, valueRef: CloseableReference2<V>, observer: EntryStateObserver<K>?): CloseableReference2<V>? {
        val toClose = ArrayList<Entry<K, V>>()
        val result: CloseableReference2<V>?
        synchronized(this) {
            entries.remove(key)?.let { old ->
                exclusives.remove(key)
                old.orphan = true
                if (old.clientCount == 0) toClose.add(old)
            }
            val size = valueDescriptor.sizeOf(valueRef.get())
            result = if (canCache(size)) {
                val entry = Entry(key, valueRef.clone(), size, observer)
                entries[key] = entry
                newClientReference(entry)
            } else null
        }
        toClose.forEach { it.valueRef.close() }
        evictIfNeeded()
        return result
    }

    /** Drops the exclusive entries whose key matches; returns how many were dropped. */
    fun clearWhere(predicate: (K) -> Boolean): Int {
        val removed = ArrayList<Entry<K, V>>()
        synchronized(this) {
            val it = exclusives.values.iterator()
            while (it.hasNext()) {
                val entry = it.next()
                if (predicate(entry.key)) {
                    it.remove()
                    entries.remove(entry.key)
                    removed.add(entry)
                }
            }
        }
        removed.forEach { it.valueRef.close() }
        return removed.size
    }

    /** Drops the share of exclusive entries that the trim strategy gives for [trimLevel]. */
    fun trim(trimLevel: Int) {
        val ratio = trimStrategy.getTrimRatio(trimLevel)
        if (ratio <= 0.0) return
        val keep: Int
        synchronized(this) { keep = (exclusives.size * (1 - ratio)).toInt() }
        dropExclusives { exclusiveCount, _ -> exclusiveCount > keep }
    }

    private fun canCache(size: Int): Boolean =
        size <= params.maxCacheEntrySize &&
            entries.size - exclusives.size < params.maxCacheEntries &&
            inUseSize() + size <= params.maxCacheSize

    private fun inUseSize(): Long = entries.values.filter { it.clientCount > 0 }.sumOf { it.size.toLong() }

    private fun evictIfNeeded() {
        dropExclusives { exclusiveCount, exclusiveBytes ->
            exclusiveCount > params.maxEvictionQueueEntries || exclusiveBytes > params.maxEvictionQueueSize ||
                entries.size > params.maxCacheEntries || sizeInBytes > params.maxCacheSize
        }
    }

    /** Drops the oldest exclusive entries while [over] holds for the exclusive count and bytes. */
    private fun dropExclusives(over: (Int, Long) -> Boolean) {
        val removed = ArrayList<Entry<K, V>>()
        synchronized(this) {
            var bytes = exclusives.values.sumOf { it.size.toLong() }
            val it = exclusives.values.iterator()
            while (it.hasNext() && over(exclusives.size, bytes)) {
                val entry = it.next()
                it.remove()
                entries.remove(entry.key)
                bytes -= entry.size
                removed.add(entry)
            }
        }
        removed.forEach { it.valueRef.close() }
    }

    private fun newClientReference(entry: Entry<K, V>): CloseableReference2<V> {
        entry.clientCount++
        return CloseableReference2.ofWithReleaser(entry.valueRef.get(), object : ResourceReleaser<V> {
            override fun release(value: V) = releaseClient(entry)
        })
    }

    private fun releaseClient(entry: Entry<K, V>) {
        var closeValue = false
        var becameExclusive = false
        synchronized(this) {
            entry.clientCount--
            if (entry.clientCount == 0) {
                if (entry.orphan) {
                    closeValue = true
                } else {
                    exclusives[entry.key] = entry
                    becameExclusive = true
                }
            }
        }
        if (closeValue) entry.valueRef.close()
        if (becameExclusive) {
            entry.observer?.onExclusivityChanged(entry.key, true)
            evictIfNeeded()
        }
    }
}
