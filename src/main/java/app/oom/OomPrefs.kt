/*
 * Stores OOM-analysis bookkeeping values as typed key/value pairs in one MMKV store, reached
 * through the SharedPreferences interface. Every getter and setter fetches that store again
 * through getPreferences. Each setter opens a fresh editor and applies a single key, so the values
 * are written on their own.
 */
package app.oom

import android.content.SharedPreferences
import app.utils.AppUtils
import com.tencent.mmkv.MMKVSharedPreferences

internal object OomPrefs {
    fun getAnalyzeCount(): Int {
        return getPreferences().getInt("key_analyze_count", 0)
    }
    fun setAnalyzeCount(count: Int) {
        getPreferences().edit().putInt("key_analyze_count", count).apply()
    }
    fun getAnalyzeStrategy(): Int {
        return getPreferences().getInt("key_analyze_strategy", 0)
    }
    fun setAnalyzeStrategy(strategy: Int) {
        getPreferences().edit().putInt("key_analyze_strategy", strategy).apply()
    }
    fun setLastDumpTime(time: Long) {
        getPreferences().edit().putLong("last_dump_time", time).apply()
    }
    fun getLastDumpTime(): Long {
        return getPreferences().getLong("last_dump_time", 0L)
    }
    fun setIssueId(id: Long) {
        getPreferences().edit().putLong("key_issue_id", id).apply()
    }
    fun getIssueId(): Long {
        return getPreferences().getLong("key_issue_id", 0L)
    }
    fun setMemoryInfoJson(json: String) {
        getPreferences().edit().putString("key_memory_info_json", json).apply()
    }
    fun getMemoryInfoJson(): String {
        // A missing key yields null from getString, which is mapped to an empty string so callers
        // never see null.
        return getPreferences().getString("key_memory_info_json", null) ?: ""
    }
    fun setDumpHeapResult(res: Int) {
        getPreferences().edit().putInt("key_dump_heap_result", res).apply()
    }
    fun getDumpHeapResult(): Int {
        // Returns -1 until a result has been stored.
        return getPreferences().getInt("key_dump_heap_result", -1)
    }
    fun getPreferences(): SharedPreferences {
        AppUtils.getAppContext()
        // Every accessor uses this one store ID, so all the keys share one backing file.
        return MMKVSharedPreferences.mmkvWithID("apm_oom_plugin")
    }
}
