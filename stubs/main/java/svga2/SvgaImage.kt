// Stand-in for the SVGA player's decoded image (the renderer is not rebuilt here): the parsed
// movie, weighed by its unpacked files for the memory cache.
package svga2

import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.Closeable

class SvgaImage(videoEntity: SVGAVideoEntity?) : Closeable {
    var videoEntity: SVGAVideoEntity? = videoEntity
        private set

    private val size: Int =
        videoEntity?.cacheDir?.walkBottomUp()?.filter { it.isFile }?.sumOf { it.length() }?.toInt() ?: 0

    fun sizeInBytes(): Int = size

    override fun close() {
        videoEntity = null
    }
}
