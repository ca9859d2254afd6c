/*
 * Holds shared keys for official-message extras and the user IDs of the official and
 * customer-service accounts.
 */
package sg.bigo.fire.imserviceapi.bean

object IMConstant {
    // 官方消息内容对应的key
    const val KEY_OFFICIAL_MSG = "msg"
    // 官方消息发送的时间戳
    const val KEY_OFFICIAL_MSG_TS = "extra_ts"
    // 跳转链接地址
    const val KEY_JUMP_URL = "extra_jump_url"
    // 跳转文案
    const val KEY_JUMP_TIPS = "extra_jump_tips"

    // 官方消息用户ID
    const val OFFICIAL_ACCOUNT_UID = 26198063555018752L
    // 客服消息用户ID
    const val CUSTOMER_SERVICE_ACCOUNT_UID = 26177172834301034L
}
