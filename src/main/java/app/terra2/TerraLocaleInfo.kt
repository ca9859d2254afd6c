/*
 * Provides the default locale's language and country as extra parameters under the keys language
 * and country.
 */
package app.terra2

import app.net.ExtraParamsProvider
import java.util.HashMap
import java.util.Locale

class TerraLocaleInfo : ExtraParamsProvider {
    override fun getExtraParams(): Map<String, String> {
        val currentLocale = Locale.getDefault()
        val language = currentLocale.language
        val country = Locale.getDefault().country
        val extraParams: MutableMap<String, String> = HashMap()
        extraParams["language"] = language
        extraParams["country"] = country
        // A fresh map is built on each call, and country is an empty string when the default
        // locale has no region.
        return extraParams
    }
}
