package app.texture

import io.flutter.embedding.engine.plugins.FlutterPlugin

class FlutterAssetUrlConverter(private val flutterAssets: FlutterPlugin.FlutterAssets) : UrlConverter {

    override fun convertUrl(flutterUrl: String): String {
        var realUrl = flutterUrl
        if (flutterUrl.startsWith("asset://")) {
            realUrl = "asset://" + flutterAssets.getAssetFilePathByName(
                flutterUrl.substringAfter(
                    "asset://"
                )
            )
        }
        return realUrl
    }
}
