/*
 * The three outcomes of the album-or-camera chooser, handled by ImageSelectBaseActivity.
 */
package sg.bigo.fire.imageselectservice

enum class FromAlbumOrTakePhotoResult {
    FROM_ALBUM,
    TAKE_PHOTO,
    CANCEL
}
