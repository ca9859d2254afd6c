/*
 * Listener receiving the URL and HTTP method of requests.
 */
package app.web.config

interface NetworkListener {
    fun onRequest(url: String, method: String)
}
