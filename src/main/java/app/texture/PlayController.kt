/*
 * Playback commands a controller accepts, plus a hook for Flutter app lifecycle changes.
 */
package app.texture

import sg.bigo.fast_image_v2.FlutterAppLifecycleState

interface PlayController {
    fun start()
    fun pause()
    fun resume()
    fun stop()
    fun release()
    fun onLifecycleChanged(state: FlutterAppLifecycleState)
}
