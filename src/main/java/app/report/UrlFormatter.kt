/*
 * Reduces a URL to scheme, host and path so that page-load events can be grouped.
 */
package app.report

import android.text.TextUtils
import java.net.URL

object UrlFormatter {
    fun format(originUrl: String): String {
        var url = ""
        if (!TextUtils.isEmpty(originUrl)) {
            try {
                if (originUrl.startsWith("http://") || originUrl.startsWith("https://")) {
                    val curUrl = URL(originUrl)
                    url = curUrl.protocol + "://" + curUrl.host + curUrl.path
                } else {
                    // Input without a scheme is only prefixed and keeps any query.
                    url = "http://$originUrl"
                }
            } catch (e: Exception) {
                // Malformed input is returned unchanged.
                url = originUrl
            }

        }
        return url
    }
}
