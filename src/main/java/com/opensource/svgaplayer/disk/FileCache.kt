package com.opensource.svgaplayer.disk

import com.opensource.svgaplayer.cache.CacheKeyBase
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest

/**
 * Keeps fetched SVGA files in a [DiskLruCache], one file a source, named by the MD5 of the
 * source's uri. A response is written to a temporary file first, so a broken download never
 * stands as an entry.
 */
internal class FileCache(private val diskLruCache: DiskLruCache) : StreamFetcher {

    @Throws(IOException::class)
    override fun onResponse(key: CacheKeyBase, stream: InputStream) {
        val name = fileName(key)
        val tmp = File(diskLruCache.directory, "$name.tmp")
        try {
            stream.use { input -> tmp.outputStream().use { input.copyTo(it) } }
            val target = diskLruCache.fileForKey(name)
            if (!tmp.renameTo(target)) throw IOException("rename to $target failed")
            diskLruCache.insert(name)
        } finally {
            tmp.delete()
        }
    }

    override fun createFetchState(key: CacheKeyBase): StreamSource? {
        val name = fileName(key)
        val file = diskLruCache.fileForKey(name)
        if (!file.isFile) return null
        diskLruCache.apply(name)
        return FileStreamSource.fromFile(file)
    }

    override fun onFailure(key: CacheKeyBase) {
        File(diskLruCache.directory, fileName(key) + ".tmp").delete()
    }

    override fun onCancellation(key: CacheKeyBase) = onFailure(key)

    companion object {
        fun md5(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

        fun fileName(key: CacheKeyBase): String = md5(key.getUriString())
    }
}
