/*
 * Describes a picker request; by default it allows selecting one image.
 */
package app.norvotia

data class SelectImageFromAlbumRequest(
    val maxNum: Int = 1
)
