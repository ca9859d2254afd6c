// Stand-in for the SVGA player's parser (the renderer is not rebuilt here). It does the file
// work the pipeline relies on: unpacks an SVGA file (a zip, or a deflated movie) into
// <cacheDir>/svga-unzip/<key>/ and reads the movie header (size, fps, frames) from movie.binary
// (protobuf) or movie.spec (JSON). Sprites and images are not decoded.
package com.opensource.svgaplayer

import android.content.Context
import app.svga.control.SvgaEntityDecoder
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.zip.InflaterInputStream
import java.util.zip.ZipInputStream

class SVGAParser(context: Context) {

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError(throwable: Throwable?)
    }

    private val unzipRoot = File(context.cacheDir, "svga-unzip")

    fun decodeFromInputStream(
        inputStream: InputStream,
        cacheKey: String,
        callback: ParseCompletion,
        closeInputStream: Boolean
    ) {
        val entity = try {
            val dir = File(unzipRoot, cacheKey)
            unpack(inputStream, dir)
            readMovie(dir)
        } catch (e: Exception) {
            callback.onError(e)
            return
        } finally {
            if (closeInputStream) runCatching { inputStream.close() }
        }
        callback.onComplete(entity)
    }

    fun decodeFromCacheKey(cacheKey: String, callback: ParseCompletion, decoder: SvgaEntityDecoder?) {
        val dir = File(unzipRoot, cacheKey)
        val entity = try {
            decoder?.decodeEntity(cacheKey, dir) ?: readMovie(dir)
        } catch (e: Exception) {
            callback.onError(e)
            return
        }
        callback.onComplete(entity)
    }

    private fun unpack(inputStream: InputStream, dir: File) {
        val input = BufferedInputStream(inputStream)
        input.mark(4)
        val zip = input.read() == 'P'.code && input.read() == 'K'.code
        input.reset()
        dir.deleteRecursively()
        dir.mkdirs()
        if (zip) {
            ZipInputStream(input).use { zin ->
                while (true) {
                    val entry = zin.nextEntry ?: break
                    val out = File(dir, entry.name)
                    if (!out.canonicalPath.startsWith(dir.canonicalPath)) throw IOException("bad zip entry ${entry.name}")
                    if (entry.isDirectory) out.mkdirs() else {
                        out.parentFile?.mkdirs()
                        out.outputStream().use { zin.copyTo(it) }
                    }
                }
            }
        } else {
            File(dir, MOVIE_BINARY).outputStream().use { InflaterInputStream(input).copyTo(it) }
        }
    }

    private fun readMovie(dir: File): SVGAVideoEntity {
        val binary = File(dir, MOVIE_BINARY)
        val spec = File(dir, MOVIE_SPEC)
        return when {
            binary.isFile -> readBinary(binary.readBytes(), dir)
            spec.isFile -> readSpec(JSONObject(spec.readText()), dir)
            else -> throw IOException("no movie in $dir")
        }
    }

    private fun readSpec(json: JSONObject, dir: File): SVGAVideoEntity {
        val movie = json.optJSONObject("movie") ?: json
        val box = movie.optJSONObject("viewBox")
        return SVGAVideoEntity(
            SVGARect(0.0, 0.0, box?.optDouble("width", 0.0) ?: 0.0, box?.optDouble("height", 0.0) ?: 0.0),
            movie.optInt("fps", 20), movie.optInt("frames", 0), dir
        )
    }

    /** MovieEntity field 2 is MovieParams: viewBoxWidth (1, float), viewBoxHeight (2, float), fps (3), frames (4). */
    private fun readBinary(bytes: ByteArray, dir: File): SVGAVideoEntity {
        var width = 0.0
        var height = 0.0
        var fps = 20
        var frames = 0
        ProtoReader(bytes).forEachField { field, reader ->
            if (field == 2) reader.message().forEachField { param, r ->
                when (param) {
                    1 -> width = r.float().toDouble()
                    2 -> height = r.float().toDouble()
                    3 -> fps = r.varint().toInt()
                    4 -> frames = r.varint().toInt()
                    else -> r.skip()
                }
            } else reader.skip()
        }
        return SVGAVideoEntity(SVGARect(0.0, 0.0, width, height), fps, frames, dir)
    }

    private class ProtoReader(private val bytes: ByteArray, private var pos: Int = 0, private val end: Int = bytes.size) {
        private var wireType = 0

        fun forEachField(block: (Int, ProtoReader) -> Unit) {
            while (pos < end) {
                val tag = varint().toInt()
                wireType = tag and 7
                block(tag ushr 3, this)
            }
        }

        fun varint(): Long {
            var result = 0L
            var shift = 0
            while (true) {
                val b = bytes[pos++].toInt()
                result = result or ((b and 0x7f).toLong() shl shift)
                if (b and 0x80 == 0) return result
                shift += 7
            }
        }

        fun float(): Float {
            val bits = (0..3).fold(0) { acc, i -> acc or ((bytes[pos + i].toInt() and 0xff) shl (8 * i)) }
            pos += 4
            return java.lang.Float.intBitsToFloat(bits)
        }

        fun message(): ProtoReader {
            val length = varint().toInt()
            val reader = ProtoReader(bytes, pos, pos + length)
            pos += length
            return reader
        }

        fun skip() {
            when (wireType) {
                0 -> varint()
                1 -> pos += 8
                2 -> pos += varint().toInt()
                5 -> pos += 4
                else -> throw IOException("unsupported wire type $wireType")
            }
        }
    }

    private companion object {
        const val MOVIE_BINARY = "movie.binary"
        const val MOVIE_SPEC = "movie.spec"
    }
}
