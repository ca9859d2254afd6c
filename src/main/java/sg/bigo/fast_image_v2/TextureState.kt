/*
 * Stages of fetching and drawing a texture, plus failures and disposal.
 */
package sg.bigo.fast_image_v2

enum class TextureState {
    INIT,
    BITMAP_GET,
    DRAW,

    BITMAP_GET_ERROR,
    DRAW_ERROR,
    DISPOSED,
}
