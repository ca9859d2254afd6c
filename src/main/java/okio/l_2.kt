package okio

import java.io.Closeable
import java.io.Flushable
import java.io.IOException

/**
 * Closeable and flushable destination that takes its data from a [b_2].
 */
interface l_2 : Closeable, Flushable {
    /**
     * Takes byteCount bytes from source; may throw IOException.
     */
    @Throws(IOException::class)
    fun Z(source: b_2, byteCount: Long)

    @Throws(IOException::class)
    override fun flush()

    fun c(): n_2

    @Throws(IOException::class)
    override fun close()
}
