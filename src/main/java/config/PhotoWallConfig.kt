package config

import android.content.Context
import app.prefs.AppPref
import app.prefs.BasePreferences

/**
 * The photo wall's server-sent switches, kept per account: whether recommended cards keep being
 * merged over several requests (on unless the server turns it off).
 */
object PhotoWallConfig : BasePreferences() {
    private const val KEY_PHOTO_PROCEED = "photo_wall_proceed_enabled"

    override fun getTag(): String = "PhotoWallConfig"

    override fun getMode(): Int = Context.MODE_PRIVATE

    override fun getTableName(): String = "photo_wall_config_" + AppPref.instance.uid

    fun isPhotoProceedEnabled(): Boolean = get(KEY_PHOTO_PROCEED, true, 4, 1) as Boolean

}
