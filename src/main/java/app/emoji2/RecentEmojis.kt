/*
 * Stores the recent-emoji list for one package in RecentEmojiPref as a single comma-joined string
 * and splits it on read. A missing or empty value reads as an empty list.
 */
package app.emoji2

class RecentEmojis(val emojiPackageName: String) {

    fun getRecentEmojis(): List<String> {
        val emojiString = RecentEmojiPref.getInstance().getJson(emojiPackageName)
        return if (emojiString.isNullOrEmpty()) {
            emptyList()
        } else {
            emojiString.split(",")
        }
    }

    fun saveRecentEmojis(emojis: List<String>) {
        RecentEmojiPref.getInstance().putJson(emojiPackageName, emojis.joinToString(","))
    }
}
