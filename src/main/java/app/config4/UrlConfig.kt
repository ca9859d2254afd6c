package app.config4

/** The web pages and images the app links to (H5 pages open in the web view). */
object UrlConfig {

    /** The host the app's H5 pages are served from. */
    const val H5_HOST = "https://h5-static.example"

    private const val REASON_URL = "$H5_HOST/live/fire/app-36369/index.html#/reason?"
    private const val PHOTO_WALL_SHARE_URL = "$H5_HOST/live/fire/app-36197/index.html"
    private const val LIVE_INDEX_URL = "$H5_HOST/live/fire/app-36311/index.html"
    private const val CATALOG_URL = "$H5_HOST/live/fire/app-36315/index.html#/catalog"
    private const val GAME_URL = "$H5_HOST/live/fire/app-36326/index.html"
    private const val SHARE_IMAGE_URL = "https://cdn.example/share/1Zb64r.png"

    @JvmStatic fun current(): String = H5_HOST
    @JvmStatic fun prepare(): String = H5_HOST
    @JvmStatic fun checkEnv(): String = H5_HOST

    /** The page where a user reports another user, card, post or photo. */
    @JvmStatic fun getReasonUrl(): String = REASON_URL
    @JvmStatic val reportUrl: String get() = REASON_URL

    @JvmStatic val photowallShareUrl: String get() = PHOTO_WALL_SHARE_URL
    @JvmStatic fun getActiveUrl(): String = PHOTO_WALL_SHARE_URL

    /** A shared post's page (with id=<postId>). */
    @get:JvmName("liveIndexUrlValue") @JvmStatic val liveIndexUrl: String get() = LIVE_INDEX_URL
    @JvmStatic fun getLiveIndexUrl(): String = LIVE_INDEX_URL

    @JvmStatic fun getCatalogUrl(): String = CATALOG_URL
    @JvmStatic fun getGameUrl(): String = GAME_URL
    @JvmStatic fun getDownloadUrl(): String = "https://app.example/download/index.php?h_type=93"
    @JvmStatic fun getLoginReportUrl(): String = "https://gateway.example/web/callBack/loginReport"

    @get:JvmName("placeholderImageUrlValue") @JvmStatic val placeholderImageUrl: String get() = SHARE_IMAGE_URL
    @JvmStatic fun getPlaceholderImageUrl(): String = SHARE_IMAGE_URL
    @JvmStatic fun getDefaultShareImageUrl(): String = SHARE_IMAGE_URL
    @JvmStatic fun getHelloBoxShareImageUrl(): String = "https://static.example/share/question_box.png"
}
