/*
 * Holds the picker outcome; parseResult leaves both lists null unless the code was RESULT_OK.
 */
package app.norvotia

data class SelectImageFromAlbumResult(
    val resultCode: Int,
    val paths: ArrayList<String>?,
    val uris: ArrayList<String>?
)
