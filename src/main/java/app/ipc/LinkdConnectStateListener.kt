package app.ipc

/**
 * 描述：Linkd连接回调
 */
interface LinkdConnectStateListener {
    /**
     * 连接状态
     * @param state
     */
    fun onLinkdConnectStateChange(state: Int)
}
