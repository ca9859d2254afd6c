package sg.bigo.fire.message.constant

/**
 * Each constant names why a follow list page shows an empty state.
 */
enum class FollowEmptyErrorType {
    HotEmpty, //没有热门推荐
    NetError, //网络错误
    RadarFollowMeEmpty, //谁关注我为空
    RadarMyFollowEmpty, //我关注谁为空
    NoteFollowMeEmpty, //关注我
}
