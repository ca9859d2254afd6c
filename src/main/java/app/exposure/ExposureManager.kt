package app.exposure

import sg.bigo.arch.adapter.MultiTypeListAdapter

/**
 * Collects what a list has shown: the key of every row of [itemClass] that has been inside a
 * visible range since the last [reset]. Rows of other types are not tracked, and a key seen twice
 * is kept once, in the order first seen.
 */
class ExposureManager<T, K>(
    private val itemClass: Class<T>,
    private val keyOf: (T) -> K
) {
    private var adapter: MultiTypeListAdapter<*>? = null
    private val exposed = LinkedHashSet<K>()

    fun bindAdapter(adapter: MultiTypeListAdapter<*>) {
        this.adapter = adapter
    }

    /**
     * Adds the rows from [first] to [last], both included. A negative or empty range (no visible
     * row) adds nothing.
     */
    fun recordVisibleRange(first: Int, last: Int) {
        val adapter = adapter ?: return
        if (first < 0 || last < first) {
            return
        }
        for (position in first..last) {
            val item = adapter.getItem(position)
            if (itemClass.isInstance(item)) {
                exposed.add(keyOf(itemClass.cast(item)))
            }
        }
    }

    fun getExposedItems(): List<K> = exposed.toList()

    fun reset() {
        exposed.clear()
    }

    fun release() {
        reset()
        adapter = null
    }
}
