/*
 * Defines the base for one host handler inside a DeepLinkRouter. Handlers may record a failure
 * during handle. The router then consumes it once right after the call to decide between a
 * rejected and a clicked report.
 */
package app.deeplink3

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import app.log.LogFacade
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

abstract class DeepLinkItem {
    abstract val hostName: String
    abstract fun handle(activity: Activity, uri: Uri, extras: Bundle?)

    /**
     * At most one failure is kept; a later recordFailure overwrites an earlier one.
     */
    private var lastFailure: DeepLinkFailureResult? = null

    // When set, the next successful dispatch skips the click report and clears this flag
    var pending = false

    /**
     * Returns the stored failure and clears it, so a second call returns null.
     */
    fun consumeFailure(): DeepLinkFailureResult? {
        return lastFailure?.also { lastFailure = null }
    }

    fun recordFailure(reason: Int, paramKey: String, paramValue: String?) {
        lastFailure = DeepLinkFailureResult(reason, paramKey, paramValue)
    }

    /**
     * Returns "" for a null param, and also when the decode throws UnsupportedEncodingException.
     */
    fun decodeParam(tag: String, param: String?): String {
        var result = ""
        try {
            if (param != null) {
                result = URLDecoder.decode(param, "UTF-8") ?: ""
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            LogFacade.errorWithThrowable(tag, "Encode exception", e)
        }
        return result
    }
}
