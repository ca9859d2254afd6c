/*
 * Read-only pair of a PlayMode and a maximum frame count for playback.
 */
package app.texture

import sg.bigo.fast_image_v2.PlayMode

interface PlayParams {
    val playMode: PlayMode
    val maxFrame: Int
}
