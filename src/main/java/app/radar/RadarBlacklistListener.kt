package app.radar

/**
 * Receives the uid whose follow relation changed.
 */
interface RadarBlacklistListener {
    /**
     * 关注成功
     * */
    fun onFollowSuccess(uid: Long)

    /**
     * 取消关注成功
     * */
    fun onUnFollowSuccess(uid: Long)
}
