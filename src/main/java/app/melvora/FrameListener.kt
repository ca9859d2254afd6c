/*
 * Callbacks for frame timings, frame starts and background-state changes; true means background.
 */
package app.melvora

interface FrameListener {

    fun onFrameStat(frameStat: FrameStat)

    fun onForegroundChanged(inBackground: Boolean)

    fun onFrameStart()
}
