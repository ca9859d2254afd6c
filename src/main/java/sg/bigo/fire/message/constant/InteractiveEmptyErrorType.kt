package sg.bigo.fire.message.constant

/**
 * 互动页面 空页面 错误类型
 */
enum class InteractiveEmptyErrorType {
    /**
     * HotEmpty and NetError match FollowEmptyErrorType; the last two belong to the interaction
     * page.
     */
    HotEmpty, //没有热门推荐
    NetError, //网络错误
    FollowEmpty, //没有互动好友
    MessageEmpty, //没有最新消息
}
