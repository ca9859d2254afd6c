/*
 * Bridge handler registered as setNetworkStatusHandlerForUrl; url matching and notification come
 * from BaseUrlHandler.
 */
package app.jsbridge

class NetworkStatusUrlMethod : BaseUrlHandler() {

    companion object {
        private const val NETWORK_STATUS_METHOD_NAME = "setNetworkStatusHandlerForUrl"
    }

    override fun getName(): String {
        return NETWORK_STATUS_METHOD_NAME
    }

}
