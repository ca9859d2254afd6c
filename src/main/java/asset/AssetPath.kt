package asset

/**
 * Addresses of files packed in the app's assets (the SVGA animations): a name becomes an
 * "asset:///" url, which SvgaLoader recognises and opens by asset name. Callers build the url as
 * path, get, of or fromAssets.
 */
object AssetPath {
    private const val PREFIX = "asset:///"

    @JvmStatic
    fun path(name: String): String = PREFIX + name

    @JvmStatic
    fun get(name: String): String = path(name)

    @JvmStatic
    fun of(name: String): String = path(name)

    @JvmStatic
    fun fromAssets(name: String): String = path(name)

    @JvmStatic
    fun isAsset(url: String): Boolean = url.startsWith(PREFIX)

    @JvmStatic
    fun getAssetName(url: String): String = url.removePrefix(PREFIX)
}
