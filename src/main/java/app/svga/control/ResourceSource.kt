/*
 * Wraps a Uri and classifies it by scheme into a SourceUriType once, at construction.
 */
package app.svga.control

import android.net.Uri
import app.media.UriSchemeChecker
import com.opensource.svgaplayer.datasource.SourceUriType

class ResourceSource(val uri: Uri){
    var status = 0
    /**
     * Only this class can set it, and only init does, so it matches the uri passed in.
     */
    var type: SourceUriType = SourceUriType.SOURCE_TYPE_UNKNOWN
        private set

    init {
        //取得类型
        type = detectType(uri)
    }

    fun detectType(uri: Uri?): SourceUriType{
        if (uri == null) return SourceUriType.SOURCE_TYPE_UNKNOWN

        return when {
            // Checks run in order, network then asset then file, and the first match wins; null or
            // any other scheme gives UNKNOWN.
            UriSchemeChecker.isHttp(uri) -> SourceUriType.SOURCE_TYPE_NETWORK
            UriSchemeChecker.isAsset(uri) -> SourceUriType.SOURCE_TYPE_LOCAL_ASSET
            UriSchemeChecker.isFile(uri) -> SourceUriType.SOURCE_TYPE_LOCAL_FILE
            else -> SourceUriType.SOURCE_TYPE_UNKNOWN
        }
    }
}
