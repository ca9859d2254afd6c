/*
 * Hooks for page lifecycle, load and SSL errors, title, progress, file choosing and URL
 * overriding. The two Boolean? hooks may return null.
 */
package app.web

import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

interface WebCallback {

    fun onPageStarted(url: String)

    fun onPageFinished(url: String)

    fun onReceivedError(errCode: Int, description: String, failingUrl: String)

    fun onReceivedSslError(handler: SslErrorHandler?, error: SslError?)

    fun onReceivedTitle(title: String)

    fun onProgressChanged(newProgress: Int)

    fun onOpenFileChooser(uploadFile: ValueCallback<Uri>, acceptType: String?, capture: String?)

    fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams?): Boolean?

    fun shouldOverrideUrl(url: String): Boolean?

    companion object {

        // One shared no-op instance, which WebViewConfig.Builder uses when setCallback is never
        // called.
        val defaultCallback = DefaultWebCallbackClient()
    }
}
