/*
 * No-op base implementation of WebCallback: every hook has an empty body, so subclasses override
 * only the events they need. WebCallback.defaultCallback is a shared instance of it.
 */
package app.web

import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

open class DefaultWebCallbackClient : WebCallback {
    override fun onPageStarted(url: String) {
    }

    override fun onPageFinished(url: String) {

    }

    override fun onReceivedError(errCode: Int, description: String, failingUrl: String) {

    }

    override fun onReceivedSslError(handler: SslErrorHandler?, error: SslError?) {

    }

    override fun onReceivedTitle(title: String) {

    }

    override fun onProgressChanged(newProgress: Int) {

    }

    override fun onOpenFileChooser(uploadFile: ValueCallback<Uri>, acceptType: String?, capture: String?) {

    }

    /**
     * Null here, and in shouldOverrideUrl below, is a third answer beside true and false that the
     * Boolean? return type allows.
     */
    override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams?): Boolean? {
        return null
    }

    override fun shouldOverrideUrl(url: String): Boolean? {
        return null
    }
}
