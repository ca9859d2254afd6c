/*
 * Exposes a file as a StreamSource: open creates a new FileInputStream on each call, and size
 * reports the file's current length.
 */
package com.opensource.svgaplayer.disk

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

/**
 * Built only through fromFile.
 */
class FileStreamSource private constructor(
    private val file: File
) : StreamSource {

    @Throws(IOException::class)
    override fun open(): InputStream {
        return FileInputStream(file)
    }

    override fun size(): Long {
        return file.length()
    }

    override fun equals(other: Any?): Boolean {
        // Two sources are equal when they wrap equal File objects, which matches hashCode below.
        return other != null && other is FileStreamSource && file == other.file
    }

    override fun hashCode(): Int {
        return file.hashCode()
    }

    companion object {

        // file 为 null 时返回 null
        fun fromFile(file: File?): FileStreamSource? {
            return if (file == null) null else FileStreamSource(file)
        }
    }
}
