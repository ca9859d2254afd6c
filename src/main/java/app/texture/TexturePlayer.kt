/*
 * Playback control contract: a readable state, parameter setting, play, pause, stop and resume
 * commands, and PlayerEvents listener registration.
 */
package app.texture

import sg.bigo.fast_image_v2.TexturePlayerState

interface TexturePlayer {
    val state: TexturePlayerState
    fun setParams(params: PlayParams)
    fun play()
    fun pause()
    fun stop()
    fun resume()
    
    fun addListener(listener: PlayerEvents)
    fun removeListener(listener: PlayerEvents)
}
