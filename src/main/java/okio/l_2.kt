package okio

import java.io.Closeable
import java.io.Flushable
import java.io.IOException

/**
 * Closeable and flushable destination that takes its data from a [Buffer].
 */
interface l_2 : Closeable, Flushable {
    /**
     * Takes byteCount bytes from source; may throw IOException.
     */
    @Throws(IOException::class)
    fun Z(source: Buffer, byteCount: Long)

    @Throws(IOException::class)
    override fun flush()

    fun c(): Timeout

    @Throws(IOException::class)
    override fun close()
}
