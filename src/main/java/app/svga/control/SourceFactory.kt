/*
 * Builds ResourceSource objects, and returns null instead when the name is null or empty or the
 * uri is null.
 */
package app.svga.control

import android.net.Uri
import android.text.TextUtils

object SourceFactory {

    @JvmStatic
    fun fromAsset(name: String?): ResourceSource?{

        return if (TextUtils.isEmpty(name))
            null
        else ResourceSource(Uri.Builder().scheme("asset").path(name).build())
    }

    @JvmStatic
    fun fromUri(uri: Uri?): ResourceSource? = if (uri == null) null else ResourceSource(uri)
}
