/*
 * Failure kinds passed to onRenderError, such as a missing bitmap.
 */
package sg.bigo.fast_image_v2

enum class TextureRenderErrCode {
    RENDER_ERROR_OCCUR,
    ALREADY_DISPOSE,
    STILL_RENDERING,

    BITMAP_GET_ERROR,
    DISPOSE_ERROR,
}
