/*
 * Linkd connection callbacks; only onReconnecting has a default, empty body.
 */
package app.linkd

/**
 * 描述：Linkd消息回调
 */
interface LinkdCallback {
    fun onConnected()
    fun onDisconnected()
    fun onReconnecting() {}
    fun onKicked(reason: Long)
    fun onPacketReceived(uid: Long, clientVersionMs: Int)
}
