package app.photowall.pref

import app.prefs.AppPref
import app.prefs.BasePreferences

/**
 * The photo wall's per-account settings: whether the first-run guide has been shown.
 */
class PhotoWallPref private constructor() : BasePreferences() {

    override fun getTableName(): String = "photo_wall_" + AppPref.instance.uid

    override fun getMode(): Int = 0

    override fun getTag(): String = "PhotoWallPref"

    val isGuideShown: Boolean
        get() = get(KEY_GUIDE_SHOWN, false, 4, 1) as Boolean

    fun setIsGuideShown(shown: Boolean) {
        put(KEY_GUIDE_SHOWN, shown, 4, 0, 1)
    }

    companion object {
        private const val KEY_GUIDE_SHOWN = "photo_wall_guide_shown"

        val instance: PhotoWallPref by lazy { PhotoWallPref() }
    }
}
