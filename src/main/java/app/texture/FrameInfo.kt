/*
 * Plain holder of one image's height, width, static flag and duration.
 */
package app.texture

class FrameInfo(
        val imageHeight: Int,
        val imageWidth: Int,
        val isStatic: Boolean,
        val duration: Long
)
