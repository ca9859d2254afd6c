package sg.bigo.fire.broadcastserviceapi

/**
 * 点赞或评论类型
 */
public enum class InteractionType(val value: Int) {
    // 点赞
    Like(1),

    // 评论
    Comment(2)
}
