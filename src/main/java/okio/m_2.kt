package okio

import java.io.Closeable
import java.io.IOException

/**
 * Closeable origin of data that is read into a [Buffer].
 */
interface m_2 : Closeable {
    /**
     * Reads at most byteCount bytes into sink; returns a Long.
     */
    @Throws(IOException::class) fun t0(sink: Buffer, byteCount: Long): Long

    fun c(): Timeout

    @Throws(IOException::class) override fun close()
}
