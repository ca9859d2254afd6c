/*
 * Maps one URL string to another, as FlutterAssetUrlConverter does for asset paths.
 */
package app.texture

interface UrlConverter {

    fun convertUrl(url: String): String
}
