/*
 * NetworkListener whose onRequest does nothing with the URL or method.
 */
package app.web.config

object NoopNetworkListener : NetworkListener {
    override fun onRequest(url: String, method: String) {}
}
