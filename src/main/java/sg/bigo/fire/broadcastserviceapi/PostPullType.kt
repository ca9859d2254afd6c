package sg.bigo.fire.broadcastserviceapi

/**
 * 帖子拉取方式
 */
public enum class PostPullType(val value: Int) {
    // 刷新列表
    Refresh(0),

    // 加载更多
    LoadMore(1)
}
