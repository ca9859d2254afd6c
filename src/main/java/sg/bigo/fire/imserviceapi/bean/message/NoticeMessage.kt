/*
 * Defines a notice message built on BigoMessage, with string codes for notice subtypes and the key
 * that names the code.
 */
package sg.bigo.fire.imserviceapi.bean.message

import sg.bigo.sdk.message.datatype.BigoMessage

/**
 * Every instance passes the fixed value 5 to the BigoMessage constructor.
 */
class NoticeMessage : BigoMessage(5) {

    /**
     * The subtype codes are strings, so they are stored and compared as text, not numbers.
     */
    companion object {

        const val TYPE_DEFAULT = ""

        /**
         * 成为好友
         */
        const val TYPE_BECOME_BUDDY = "1"

        /**
         * 被拉黑
         */
        const val TYPE_MOVE_INTO_BLACKLIST = "2"

        /**
         * 取消拉黑
         */
        const val TYPE_MOVE_OUTOF_BLACKLIST = "3"

        /**
         * 消息类型
         */
        const val KEY_NOTICE_TYPE = "type"

    }

}
