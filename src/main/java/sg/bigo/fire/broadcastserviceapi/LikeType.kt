package sg.bigo.fire.broadcastserviceapi

/**
 * 点赞类型
 */
public enum class LikeType(val value: Int) {
    // 点赞帖子
    LikePost(0),

    // 点赞评论
    LikeComment(1)
}
