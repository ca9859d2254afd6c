/*
 * Maps an exact, case-sensitive image MIME type to a dot-prefixed extension, with no extension for
 * anything else.
 */
package sg.bigo.fire.imageselectservice

object ImageFileExtensions {
    @JvmStatic
    fun getFileExtension(mimeType: String): String {
        return when (mimeType) {
            "image/jpeg" -> ".jpeg"
            "image/jpg" -> ".jpg"
            "image/png" -> ".png"
            "image/gif" -> ".gif"
            else -> ""
        }
    }
}
