/*
 * Lifecycle states of a texture player; STOPPING means a rewind draw is pending.
 */
package sg.bigo.fast_image_v2

enum class TexturePlayerState {
    INIT,
    PLAYING,
    PAUSED,
    STOPPING,
    STOPPED,
}
