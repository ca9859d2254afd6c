/*
 * Only PLAYING counts as running; every other state returns false.
 */
package app.texture

import sg.bigo.fast_image_v2.TexturePlayerState

fun TexturePlayerState.isRunningState() = when (this) {
    TexturePlayerState.PLAYING -> true
    else -> false
}
