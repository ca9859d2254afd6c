package sg.bigo.fire.radar.const_

/**
 * Constant order sets ordinal values; reordering changes them for any ordinal-based use.
 */
enum class RadarEmptyErrorType {

    HotEmpty,//雷达热门列表为空
    NetError,//网络异常
    RadarFollowMeEmpty,//雷达关注我列表为空
    RadarMyFollowEmpty,//雷达我的关注列表为空

    NoteFollowMeEmpty //笔记关注我列表为空
}
