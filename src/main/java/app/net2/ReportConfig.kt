/*
 * Holds the log-upload endpoint, which callers may reassign, and a user agent that ends with the
 * app version code.
 */
package app.net2

import app.util7.AppInfoUtils

object ReportConfig {
    @JvmField
    var reportUrl = "http://report.example/logs/upload_log.php"

    @JvmField
    val userAgent = "Fire-Android/" + AppInfoUtils.getVersionCode()
}
