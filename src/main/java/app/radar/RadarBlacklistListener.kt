package app.radar

/**
 * Receives the uid whose blacklist entry changed.
 */
interface RadarBlacklistListener {
    /**
     * 增加黑名单
     * */
    fun onBlacklistAdded(uid: Long)

    /**
     * 移除黑名单
     * */
    fun onBlacklistRemoved(uid: Long)
}
