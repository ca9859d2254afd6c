// Stand-in for the SVGA player's playback callback (the renderer is not rebuilt here).
package player

interface SvgaCallback {
    fun onStep(frame: Int, percentage: Double)
    fun onRepeat()
    fun onFinished()
}
