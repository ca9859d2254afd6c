package sg.bigo.apm.plugins.memoryinfo.config

/**
 * 1 GB when the max heap is below 500 MB, otherwise twice the max heap but at least 2 GB.
 */
val DEFAULT_DUMP_HEAP_STORAGE_THRESHOLD by lazy {
    // Computed once by lazy. E.g. a 256 MB max heap gives 1 GB, 512 MB gives 2 GB (twice is 1 GB,
    // raised to the floor), and 1.5 GB gives 3 GB.
    val totalMemory = Runtime.getRuntime().maxMemory()
    val threshold = when {
        totalMemory < 500 * 1024 * 1024 -> 1024 * 1024 * 1024L
        else -> (totalMemory * 2).coerceAtLeast(2048 * 1024 * 1024L)
    }
    threshold
}

fun getDefaultDumpHeapStorageThreshold() = DEFAULT_DUMP_HEAP_STORAGE_THRESHOLD
