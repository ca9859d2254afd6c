// Stand-in for the SVGA player's playback callback (the renderer is not rebuilt here).
package com.opensource.svgaplayer

interface SVGACallback {
    fun onStep(frame: Int, percentage: Double)
    fun onRepeat()
    fun onFinished()
}
