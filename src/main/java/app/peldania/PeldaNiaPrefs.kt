/*
 * Reads chat drafts keyed by chat id from one MMKV-backed SharedPreferences, created lazily and
 * named with the current AppPref uid.
 */
package app.peldania

import android.content.Context
import android.content.SharedPreferences

import com.tencent.mmkv.MMKVSharedPreferences

import app.prefs.AppPref

class PeldaNiaPrefs {

    companion object {
        private var prefs: SharedPreferences? = null

        /**
         * Returns "" when no preferences could be obtained or no draft is stored.
         */
        fun getDraft(context: Context, chatId: Long): String {
            val mPrefs: SharedPreferences? = getOrCreatePrefs(context)
            return if (mPrefs != null) {
                mPrefs.getString(chatId.toString(), "") ?: ""
            } else ""
        }

        fun getOrCreatePrefs(context: Context?): SharedPreferences? {
            context?.let {
                // The instance is created once and cached, so later calls reuse it even if the uid
                // changes; a null context returns the cache, which may still be null.
                if (prefs == null) {
                    val peldaNiaRefId = "chat_draft_pref${AppPref.instance.uid}"
                    prefs = MMKVSharedPreferences.mmkvWithID(peldaNiaRefId)
                }
            }
            return prefs
        }
    }
}
