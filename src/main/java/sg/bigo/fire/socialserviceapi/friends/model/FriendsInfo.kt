/*
 * Combines a user's profile with a social card record into a Serializable view model. Most getters
 * parse cardInfoEx.content as JSON on every call, catch any exception and fall back to empty
 * values. Others read string entries of cardInfoEx.extraMap. The m-prefixed fields hold UI state.
 * initData fills the chat button status once. getIntroduceMaxLineCount calls getIsExpand, which
 * calls getPicture.
 */
package sg.bigo.fire.socialserviceapi.friends.model

import android.util.Log
import app.model.PagedState
import app.school.SchoolGrade
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONObject
import sg.bigo.common.TimeUtils
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfoEx
import sg.bigo.fire.utils.GsonUtils

class FriendsInfo(userInfo: UserExtraInfo, cardInfoEx: CardInfoEx) : Serializable {

    companion object {
        const val AboutMe = "AboutMe"
        const val AboutOther = "AboutOther"
        const val Pictures = "Pictures"
        const val City = "location"
        const val Latitude = "latitude"
        const val Longitude = "longitude"
        const val Location = "Location"
        const val CardType = "Type"
        const val Mood = "Mood"
        const val MoodImageUrl ="card_picture"
        const val ChatStatus ="chat_status"

        private const val TAG = "FriendsInfo"

        private const val COUNT_DOWN = 120000L //倒计时时间
        // 单人卡片
        const val CARD_TYPE_SINGLE = 0
        // 组队卡片
        const val CARD_TYPE_GROUP = 1
    }

    var userInfo = userInfo
    var cardInfoEx = cardInfoEx

    var mIntroduceMaxLineCount = 10
    var mIsFollow = false
    var mIsPublic = false
    var mLastShowCardId = -1L
    /**
     * -1 marks the status as unset; initData only replaces it while it is still -1.
     */
    var mChatBtnStatus = -1
    var leftChatTimes = 1200
    var isShowChatFlag = false

    /**
     * Both AboutMe and AboutOther must be present strings, or the result is empty. For example,
     * AboutMe "hi" with AboutOther "x" gives "hi", a blank line, and then the labelled "x". A
     * blank AboutOther leaves just "hi".
     */
    fun getIntroduce(): String {
        var about: String? = ""
        cardInfoEx.content?.let {
            try {
                val mainJson = JSONObject(it)
                about = mainJson.get(AboutMe) as String
                val other = mainJson.get(AboutOther) as String
                if (!other.isBlank()) {
                    about += "\n\n" + "对他的期待: " + other
                }
            } catch (e: java.lang.Exception) {
                about = ""
            }
        }
        return about?: ""
    }

    /**
     * Returns the first entry of the Pictures array. It returns an empty object when content is
     * null, the JSON fails to parse, the array is empty, or the first entry is not an object.
     */
    fun getPicture(): JSONObject {
        cardInfoEx.content?.let {
            try {
                val mainJson = JSONObject(it)
                val pics = mainJson.get(Pictures) as JSONArray
                if (pics.length() > 0) {
                    return pics.get(0) as JSONObject
                }
            } catch (e: java.lang.Exception) {
                return JSONObject()
            }
        }
        return JSONObject()
    }


    var mIsExpand = false
    /**
     * Sets the flag when there is no picture or its url is empty. Nothing here sets it back to
     * false, so once true it stays true on later calls.
     */
    fun getIsExpand(): Boolean {
        val picJson = getPicture()
        if (picJson.length() > 0) {
            val url = picJson.get("url") as String
            if (url.length == 0) {
                mIsExpand = true
            }
        } else {
            mIsExpand = true
        }
        return mIsExpand
    }

    fun getIntroduceMaxLineCount(): Int {
        // A card with no picture shows its whole introduction. Otherwise the introduction is
        // capped at 10 lines.
        mIntroduceMaxLineCount = if (getIsExpand()) {
            Int.MAX_VALUE
        } else {
            10
        }
        return mIntroduceMaxLineCount
    }

    fun initData() {
        if (mChatBtnStatus == -1) {
            //初始化发信按钮状态
            mChatBtnStatus = getDefaultChatBtnStatus()
        }
    }

    val avatarUrl: String get() {
        return userInfo.userBase.avatarUrl
    }

    val nickname: String get() {
        return this.userInfo.userBase.name ?: ""
    }

    val isMomentOfficial: Boolean get() {
        return userInfo.userBase.isMomentOfficial
    }

    /**
     * Reads Mood.card_picture. It gives an empty string when Mood is missing or null, the url is
     * blank, or parsing fails.
     */
    val moodUrl: String get() {
        var url = ""
        cardInfoEx.content?.let {
            try {
                val mainJson = JSONObject(it)
                if (mainJson.isNull(Mood)) {
                    return url
                }
                val moodObj = mainJson[Mood] as JSONObject
                url = moodObj[MoodImageUrl] as String
                if (url.isBlank()) {
                    url = ""
                }
            } catch (e: java.lang.Exception) {
            }
        }
        return url
    }

    val cardType: Int get() {
        // Defaults to 0, which equals CARD_TYPE_SINGLE, when Type is absent or null or the content
        // cannot be parsed.
        var type = 0
        cardInfoEx.content?.let {
            try {
                val mainJson = JSONObject(it)
                if (!mainJson.isNull(CardType)) {
                    type = mainJson.getInt(CardType)
                    Log.d(TAG, "getCardType -> extraInfo:"+cardInfoEx.extraMap["extra_info"])
                }
            } catch (e: java.lang.Exception) {
                Log.e(TAG, "getCardType -> e:$e")
            }
        }
        return type
    }

    val joinStatus: Int get() {
        // An absent key yields 0.
        return cardInfoEx.extraMap["joinStatus"]?.toInt() ?:0
    }

    val groupStatus: Int get() {
        return cardInfoEx.extraMap["groupStatus"]?.toInt() ?:0
    }

    /**
     * AvatarInfo holds a JSON array of strings. An absent or blank entry yields an empty list.
     */
    val joinedMemberList: List<String> get() {
        val joinedMemberList = mutableListOf<String>()
        cardInfoEx.extraMap["AvatarInfo"]?.let {
            if (!it.isBlank()) {
                val avatarList = GsonUtils.listFromJson(it, String::class.java)
                avatarList.forEach{ item ->
                    joinedMemberList.add(item)
                }
            }
        }
        return joinedMemberList
    }

    /**
     * Reads Location.location and follows the same empty-string fallbacks as moodUrl.
     */
    val city: String get() {
        var city = ""
        cardInfoEx.content?.let {
            try {
                val mainJson = JSONObject(it)
                if (mainJson.isNull(Location)) {
                    return city
                }
                val moodObj = mainJson[Location] as JSONObject
                city = moodObj[City] as String
                if (city.isBlank()) {
                    city = ""
                }
            } catch (e: java.lang.Exception) {
            }
        }
        return city
    }

    /**
     * Same parsing as getIntroduce, but a single newline separates the two parts.
     */
    val content: String get() {
        var about: String? = ""
        cardInfoEx.content?.let {
            try {
                val mainJson = JSONObject(it)
                about = mainJson.get(AboutMe) as String
                val other = mainJson.get(AboutOther) as String
                if (!other.isBlank()) {
                    about += "\n" + "对他的期待: " + other
                }
            } catch (e: java.lang.Exception) {
                about = ""
            }
        }
        return about?: ""
    }

    /**
     * Joins school, college and grade with "." only between non-blank parts. School "A", college
     * "B" and grade "G" give "A.B.G". A blank school gives "B.G". School "A" alone gives "A".
     */
    val school2College2Grade: String get() {
        var collegeName = ""
        var gradeName = ""
        var schoolName = this.userInfo.showSchoolName
        var colName = this.userInfo.collegeName

        gradeName = SchoolGrade.getSynchronizedInstance().getGradeNameOf(this.userInfo)
        if (!schoolName.isBlank()) {
            if (!colName.isBlank()) {
                colName = "." + colName
            }
            collegeName = schoolName + colName
        } else {
            collegeName = schoolName + colName
        }
        if (!collegeName.isBlank() && !gradeName.isBlank()) {
            gradeName = "." + gradeName
            collegeName += gradeName
        } else {
            collegeName += gradeName
        }
        return collegeName
    }

    val isSchoolAuthority: Boolean get() {
        return this.userInfo.isSchoolAuthority
    }


    /**
     * An entry is kept only when its url, width and height are all non-blank, mapped to label,
     * page and size. An exception, such as a non-Int width, ends the loop. The pictures collected
     * so far are still returned.
     */
    val pictures: List<PagedState> get() {
        var pics = mutableListOf<PagedState>()
        try {
            cardInfoEx.content?.let {
                val mainJson = JSONObject(it)
                val iPics = mainJson.get(Pictures) as JSONArray
                if (iPics.length() > 0) {
                    for (i in 0 until iPics.length()) {
                        val iJsonObj = iPics.get(i) as JSONObject
                        if (!iJsonObj.get("url").toString().isBlank() && !iJsonObj.get("width").toString().isBlank() && !iJsonObj.get("height").toString().isBlank()) {
                            val iPicBean = PagedState()
                            iPicBean.label = iJsonObj.get("url") as String
                            iPicBean.page = iJsonObj.get("width") as Int
                            iPicBean.size = iJsonObj.get("height") as Int
                            pics.add(iPicBean)
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {

        }
        return pics
    }

    /**
     * A chat_status of "0" maps to 0 and "1" maps to 1. A missing, blank or other value maps to 2.
     */
    fun getDefaultChatBtnStatus(): Int {
        return if (!cardInfoEx.extraMap[ChatStatus].isNullOrBlank() && cardInfoEx.extraMap[ChatStatus] == "0") {
            0
        } else if (!cardInfoEx.extraMap[ChatStatus].isNullOrBlank() && cardInfoEx.extraMap[ChatStatus] == "1") {
            1
        } else {
            2
        }
    }

    val time: String get() {
        var time = ""
        // createAt is in seconds, so it is converted to milliseconds before being formatted as
        // month-day hour:minute.
        time = TimeUtils.formatWithPattern(cardInfoEx.createAt * 1000L, "MM-dd HH:mm")
        return time
    }
}
