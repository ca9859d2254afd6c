/*
 * Singleton of developer debug toggles stored in the "developer_pref" table. Every flag is a
 * Boolean that reads false until set, and each getter uses the same key as its setter.
 */
package app.prefs

import android.content.Context

object DeveloperPref : BasePreferences() {

    override fun getMode() = Context.MODE_PRIVATE

    override fun getTag() = "DeveloperPref"

    override fun getTableName() = "developer_pref"

    var isPhotowallToastEnabled: Boolean
        get() = get("key_toast_photowall_list_size", false, 4, 0) as Boolean
        set(value) = put("key_toast_photowall_list_size", value, 4, 0, 0)

    var isImageDebugEnabled: Boolean
        get() = get("key_show_image_debug", false, 4, 0) as Boolean
        set(value) = put("key_show_image_debug", value, 4, 0, 0)

    /**
     * This flag and the two after it pass a different last argument to get and put than the first
     * two flags do. Each flag still uses matching values on both sides.
     */
    var isComposeActivitySwitchOn: Boolean
        get() = get("key_open_switch_compose_activity", false, 4, 1) as Boolean
        set(value) = put("key_open_switch_compose_activity", value, 4, 0, 1)

    var isComposeNimbusOn: Boolean
        get() = get("key_open_switch_compose_nimbus", false, 4, 1) as Boolean
        set(value) = put("key_open_switch_compose_nimbus", value, 4, 0, 1)

    var isMessageLimitLifted: Boolean
        get() = get("key_lift_the_limit_on_the_number_of_messages", false, 4, 1) as Boolean
        set(value) = put("key_lift_the_limit_on_the_number_of_messages", value, 4, 0, 1)
}
