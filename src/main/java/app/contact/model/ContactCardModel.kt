/*
 * Holds a user's extra info with a social card and reads the card's JSON content anew on every
 * call. When the content is null or parsing fails, it returns empty text or an empty JSONObject.
 * shouldUsePlaceholder looks at getFirstPicture and can switch the placeholder flag on but never
 * off. computeMaxCount calls it, so computing the count also updates that flag. The shown and
 * update-time fields are plain state kept for callers.
 */
package app.contact.model

import app.resources.ResourceHelper
import org.json.JSONArray
import org.json.JSONObject
import sg.bigo.fire.R
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfoEx

class ContactCardModel(
    val userInfo: UserExtraInfo,
    val cardInfo: CardInfoEx
) {
    private var shown: Boolean = false
    private var placeholder: Boolean = false
    private var maxCount: Int = 10
    private var updateTime: Long = -1

    fun getAboutText(): String {
        val content = cardInfo.content ?: return ""
        return try {
            val json = JSONObject(content)
            // Both keys must hold strings; a missing key or another type throws, and the catch
            // returns empty text.
            val aboutText = StringBuilder(json.get("AboutMe") as String)
            val aboutOther = json.get("AboutOther") as String
            if (!aboutOther.isBlank() && aboutOther.isNotEmpty()) {
                // A non-blank AboutOther is added after a blank line under a localized label, e.g.
                // "Hi" and "Music" give "Hi\n\n<label>: Music".
                aboutText.append("\n\n${ResourceHelper.getStringRes(R.string.g6)}: $aboutOther")
            }
            aboutText.toString()
        } catch (e: Exception) {
            ""
        }
    }

    fun getFirstPicture(): JSONObject {
        val content = cardInfo.content ?: return JSONObject()
        return try {
            val json = JSONObject(content)
            val pictures = json.get("Pictures") as JSONArray
            if (pictures.length() > 0) pictures.get(0) as JSONObject else JSONObject()
        } catch (e: Exception) {
            JSONObject()
        }
    }

    fun isShown(): Boolean {
        return shown
    }

    fun setShown(shown: Boolean) {
        this.shown = shown
    }

    fun setPlaceholder(placeholder: Boolean) {
        this.placeholder = placeholder
    }

    fun shouldUsePlaceholder(): Boolean {
        val firstPicture = getFirstPicture()
        if (firstPicture.length() > 0) {
            // A picture counts as usable only when its url is a non-empty string.
            if ((firstPicture.opt("url") as? String).isNullOrEmpty()) {
                setPlaceholder(true)
            }
        } else {
            setPlaceholder(true)
        }
        return placeholder
    }

    fun setMaxCount(maxCount: Int) {
        this.maxCount = maxCount
    }

    fun computeMaxCount(): Int {
        maxCount = if (shouldUsePlaceholder()) Int.MAX_VALUE else 10
        return maxCount
    }

    fun getUpdateTime(): Long {
        return updateTime
    }

    fun setUpdateTime(updateTime: Long) {
        this.updateTime = updateTime
    }
}
