package sg.bigo.fire.photowall.share.dialog.bean

/**
 * Entries have no explicit value, so reordering them changes each ordinal.
 */
enum class ShareChannelType {
    CHANNEL_WX_MONMENTS,   //微信朋友圈
    CHANNEL_WX_FRIEND,     // 微信好友
    CHANNEL_QQ_FRIEND,     // qq
    CHANNEL_QQ_ZONE,       // qq空间
    BROADCAST,      // 广播
    PICTURE,        // 图片
    REPORT          // 举报
}
