package okio

import java.io.Closeable
import java.io.IOException

/**
 * Closeable origin of data that is read into a [b_2].
 */
interface m_2 : Closeable {
    /**
     * Reads at most byteCount bytes into sink; returns a Long.
     */
    @Throws(IOException::class) fun t0(sink: b_2, byteCount: Long): Long

    fun c(): n_2

    @Throws(IOException::class) override fun close()
}
