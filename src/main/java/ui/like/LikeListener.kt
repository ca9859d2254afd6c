package ui.like

/**
 * 点赞监听接口
 */
fun interface LikeListener {

    /**
     * 点赞更新回调
     */
    fun onLikeUpdate(likeStatus: Long)
}
