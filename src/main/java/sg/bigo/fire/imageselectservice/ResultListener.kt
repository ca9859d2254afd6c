/*
 * Callback for the chooser outcome; ImageSelectBaseActivity implements it to start the album or
 * camera flow.
 */
package sg.bigo.fire.imageselectservice

interface ResultListener {
    fun onResult(result: FromAlbumOrTakePhotoResult)
}
