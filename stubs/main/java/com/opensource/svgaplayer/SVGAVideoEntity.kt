// Stand-in for the SVGA player's animation renderer (not rebuilt here): the parsed movie's
// header (size, frame rate, frame count) and the folder its files were unpacked into.
package com.opensource.svgaplayer

import java.io.File

class SVGARect(val x: Double, val y: Double, val width: Double, val height: Double)

class SVGAVideoEntity(val videoSize: SVGARect, val FPS: Int, val frames: Int, val cacheDir: File?) {
    /** Length of one run of the movie, in milliseconds. */
    val durationMs: Long
        get() = if (FPS <= 0) 0 else frames * 1000L / FPS
}
