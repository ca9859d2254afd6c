package app.chat3

import org.json.JSONException
import org.json.JSONObject

/**
 * Card group chat control messages (msgType 21) carry a JSON content whose "type" tells them apart:
 * 1 shared card, 2 I joined, 3 another member joined, 4 dissolved, 5 new owner, 6 new name.
 */
object CardGroupChatUtils {

    /**
     * The "type" of a card group chat message's content; -1 when it is missing or not JSON.
     */
    @JvmStatic
    fun getCardGroupChatType(content: String?): Int {
        if (content.isNullOrEmpty()) {
            return -1
        }
        return try {
            JSONObject(content).optInt("type", -1)
        } catch (e: JSONException) {
            -1
        }
    }
}
