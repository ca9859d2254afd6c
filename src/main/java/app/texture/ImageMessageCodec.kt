/*
 * Extends Flutter's StandardMessageCodec so a TextureKey crosses the channel as one tagged value.
 * writeValue and readValueOfType must agree on the field order url, onlyGifFirstFrame, playOnce,
 * autoPlay, and every other value falls through to the base codec.
 */
package app.texture

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

class ImageMessageCodec : StandardMessageCodec() {

    companion object {
        val instance = ImageMessageCodec()

        fun readByteArray(buffer: ByteBuffer?): ByteArray {
            return StandardMessageCodec.readBytes(buffer)
        }

        fun writeByteArray(stream: ByteArrayOutputStream?, bytes: ByteArray?) {
            StandardMessageCodec.writeBytes(stream, bytes)
        }
    }

    override fun writeValue(stream: ByteArrayOutputStream?, value: Any?) {
        when (value) {
            is TextureKey -> {
                // Tag 128 is written as the byte 0x80, which readValueOfType receives as the
                // signed Byte -128.
                stream!!.write(128)
                writeByteArray(stream, value.url.toByteArray())
                // 1 and 2 are the base codec's true and false tags, so each readValue call below
                // decodes one flag back into a Boolean.
                stream.write(if (value.onlyGifFirstFrame) 1 else 2)
                stream.write(if (value.playOnce) 1 else 2)
                stream.write(if (value.autoPlay) 1 else 2)
            }
            else -> {
                super.writeValue(stream, value)
            }
        }
    }

    override fun readValueOfType(type: Byte, buffer: ByteBuffer?): Any? {
        return when (type.toInt()) {
            -128 -> {
                // The url arrives length-prefixed by writeByteArray and is rebuilt with Kotlin's
                // default UTF-8, matching toByteArray on the write side.
                val url = String(readByteArray(buffer))
                val onlyGifFirstFrame = readValue(buffer) as Boolean
                val playOnce = readValue(buffer) as Boolean
                val autoPlay = readValue(buffer) as Boolean
                TextureKey(url, onlyGifFirstFrame, playOnce, autoPlay)
            }
            else -> {
                super.readValueOfType(type, buffer)
            }
        }
    }
}
