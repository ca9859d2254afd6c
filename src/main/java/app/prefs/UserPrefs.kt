/*
 * Per-user preferences whose table name includes the current uid, exposing typed properties that
 * each map one fixed key onto BasePreferences get and put with a type code, a default and further
 * numeric flags. InstanceHolder builds the one instance and INSTANCE exposes it; building it
 * registers a listener that logs every change together with the process name. Each getter casts
 * the result to the property's type, so a key's type code, its default and that cast must stay in
 * agreement.
 */
package app.prefs

import android.content.SharedPreferences
import app.log.LogFacade
import app.util7.ProcessUtils2

// Value type codes passed to get/put: 0 = Int, 1 = Long, 3 = String, 4 = Boolean.
class UserPrefs private constructor() : BasePreferences() {

    object InstanceHolder {
        @JvmField
        var instance = UserPrefs()

        fun getInstance(): UserPrefs {
            return instance
        }
    }

    /**
     * Runs once for each UserPrefs built, and passes each change, with a key that may be null, to
     * logPreferenceChange.
     */
    init {
        multiProcessPreferences.registerOnSharedPreferenceChangeListener { sharedPreferences: SharedPreferences, key: String? ->
            logPreferenceChange(sharedPreferences, key)
        }
    }

    /**
     * For uid 42 this gives user_status_42, so each user's values sit in their own table.
     */
    override fun getTableName(): String {
        return "user_status_" + AppPref.sharedInstance.uid
    }

    override fun getMode(): Int {
        return 0
    }

    override fun getTag(): String {
        return "UserPref"
    }

    /**
     * Every String property here uses type code 3 with 1 as the last argument of both get and put.
     */
    var avatarUrl:String
        get() = get("user_avatar_url","",3,1) as String
        set(value) {
            put("user_avatar_url",value,3,0,1)
        }

    var name:String
        get() = get("user_name","",3,1) as String
        set(value) {
            put("user_name",value,3,0,1)
        }

    var gender:Int
        get() = get("user_gender",0,0,0) as Int
        set(value) {
            put("user_gender",value,0,0,0)
        }

    /**
     * Write-only: this class has no getter for user_signature.
     */
    fun setSignature(signature: String){
        put("user_signature",signature,3,0,1)
    }

    /**
     * Unset reads as -1; unlike gender and isShowGrade, this Int passes 1 as the last argument of
     * get and put.
     */
    var thirdPartyAccountType:Int
        get() = get("third_party_account_type",-1,0,1) as Int
        set(accountType) {
            put("third_party_account_type",accountType,0,0,1)
        }

    var thirdPartyUserInfo:String
        get() = get("third_party_user_info","",3,1) as String
        set(info) {
            put("third_party_user_info",info,3,0,1)
        }

    /**
     * The only Long property that passes 1 as the last argument; the other Longs pass 0.
     */
    var shortId:Long
        get() = get("short_id",0,1,1) as Long
        set(id) {
            put("short_id",id,1,0,1)
        }

    /**
     * markHasReportedNewUser is the only writer and only stores true, so through this class the
     * flag never goes back to false.
     */
    val hasReportNewUser:Boolean
        get() = get("has_report_new_user",false,4,0) as Boolean
    fun markHasReportedNewUser(){
        put("has_report_new_user",true,4,0,0)
    }

    var hasUsedFriendCard:Boolean
        get() = get("has_used_friend_card",false,4,0) as Boolean
        set(used) {
            put("has_used_friend_card",used,4,0,0)
        }

    var hasShowQuestionBoxGuide:Boolean
        get() = get("has_show_question_box_guide",false,4,0) as Boolean
        set(show) {
            put("has_show_question_box_guide",show,4,0,0)
        }

    var hasShowPostCardGuide:Boolean
        get() = get("has_show_post_card_guide",false,4,0) as Boolean
        set(show) {
            put("has_show_post_card_guide",show,4,0,0)
        }

    var hasShowOtherQuestionBoxGuide:Boolean
        get() = get("has_show_other_question_box_guide",false,4,0) as Boolean
        set(show) {
            put("has_show_other_question_box_guide",show,4,0,0)
        }

    /**
     * The default is the current time, so an unset value reads as now and any age computed from it
     * starts at zero.
     */
    var locationMills:Long
        get() = get("location_mills",System.currentTimeMillis(),1,0) as Long
        set(renewTime) {
            put("location_mills",renewTime,1,0,0)
        }

    var isShowSchoolCollege:Boolean
        get() = get("is_show_school_college",false,4,0) as Boolean
        set(show) {
            put("is_show_school_college",show,4,0,0)
        }

    /**
     * Stored as an Int with type code 0, not a Boolean, despite the name.
     */
    var isShowGrade:Int
        get() = get("is_show_grade",0,0,0) as Int
        set(show) {
            put("is_show_grade",show,0,0,0)
        }

    var isShowMyCardTips:Boolean
        get() = get("is_show_my_card_tips",false,4,0) as Boolean
        set(show) {
            put("is_show_my_card_tips",show,4,0,0)
        }

    var constellationBellShowMills:Long
        get() = get("constellation_bell_show_mills",0,1,0) as Long
        set(fetchMills) {
            put("constellation_bell_show_mills",fetchMills,1,0,0)
        }
    /**
     * Reads the same key, type code and flags as the property getter above.
     */
    fun getConstellationBellShowMillsValue():Long {
        return get("constellation_bell_show_mills",0,1,0) as Long
    }

    /**
     * Same key as the property setter, but passes 1 instead of 0 as the fourth argument to put.
     */
    fun setConstellationBellShowMillsLegacy(mills:Long){
        put("constellation_bell_show_mills",mills,1,1,0)
    }

    var imSendMessageInfo:String
        get() = get("im_send_message_info","",3,1) as String
        set(msgInfo) {
            put("im_send_message_info",msgInfo,3,0,1)
        }

    var adStatReportFailedParams:String
        get() = get("ad_stat_report_failed_params","",3,1) as String
        set(params) {
            put("ad_stat_report_failed_params",params,3,0,1)
        }

    var imMessageRestrictionsMills:Long
        get() = get("im_message_restrictions_mills",0,1,0) as Long
        set(fetchMills) {
            put("im_message_restrictions_mills",fetchMills,1,0,0)
        }

    companion object {
        /**
         * Reads InstanceHolder.instance once when the companion initialises, so reassigning that
         * field later is not seen through INSTANCE.
         */
        val INSTANCE = InstanceHolder.getInstance()

        /**
         * Debug-logs the preferences object, the changed key and the current process name for each
         * change.
         */
        private fun logPreferenceChange(sharedPreferences: SharedPreferences, key: String?) {
            LogFacade.debug("UserPref", "onSharedPreferenceChanged(), called with: sharedPreferences=[" + sharedPreferences + "]key=[" + key + "]" + "processName=[" + ProcessUtils2.getProcessName() + "]")
            if (key == "user_id") {
            }
        }
    }
}
