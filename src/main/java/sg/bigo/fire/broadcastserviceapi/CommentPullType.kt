package sg.bigo.fire.broadcastserviceapi

/**
 * 拉取评论列表
 */
public enum class CommentPullType(val value: Int) {
    // 获取评论列表
    Main(0),

    // 获取子评论列表
    Sub(1)
}
