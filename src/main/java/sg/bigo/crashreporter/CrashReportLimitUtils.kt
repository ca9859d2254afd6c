/*
 * Rate-limits crash reports per day. `checkAndUpdateReportCount` derives a tag from the crash and
 * lazily loads the per-tag counts from CrashPrefs JSON. It clears the counts on a new day, then
 * rejects the report when either the group total or this tag's count reaches its configured limit.
 * Otherwise it increments the tag's count and saves the map back as JSON. Any exception lets the
 * report through.
 */
@file:JvmName("CrashReportLimitUtils")

package sg.bigo.crashreporter

import app.config2.RuntimeFlags
import app.crash.CrashInfoBase
import app.crash.JavaCrashInfo
import app.crash.NativeCrashInfo
import app.log.LogFacade
import crash2.CrashPrefs
import sg.bigo.common.TimeUtils

import java.util.Calendar

import org.json.JSONObject

/**
 * The in-memory per-tag counts, loaded from prefs on the first check. Tags for caught Java crashes
 * end with "_catched".
 */
lateinit var reportedTags: MutableMap<String, Int>

/**
 * Empty or malformed JSON yields an empty map, and non-integer values count as 0. For example,
 * `{"a":2}` gives `{a=2}`.
 */
fun parseTagCounts(json: String): MutableMap<String, Int> {
    val tagCounts: MutableMap<String, Int> = LinkedHashMap()

    try {
        if (json.isNotEmpty()) {
            val obj = JSONObject(json)
            for (key in obj.keys()) {
                tagCounts[key] = obj.optInt(key, 0)
            }
        }
    } catch (e: Throwable) {
        LogFacade.errorWithThrowable(
            "CrashReportLimitUtils",
            "parse json failed: $json",
            e
        )
    }

    return tagCounts
}

/**
 * Uses `Calendar.getInstance()`, so days follow the default time zone.
 */
fun isSameDay(time1: Long, time2: Long): Boolean {
    val calendar1 = Calendar.getInstance()
    calendar1.timeInMillis = time1

    val calendar2 = Calendar.getInstance()
    calendar2.timeInMillis = time2

    return TimeUtils.isSameDay(calendar1, calendar2)
}

/**
 * return true if this crash log can be reported.
 */
fun checkAndUpdateReportCount(task: CrashInfoBase, crashInfo: Map<String, String>): Boolean {
    return try {
        if (!RuntimeFlags.options.reportLimitEnabled) {
            return true
        }

        val tag: String
        val isCaught: Boolean

        if (task is JavaCrashInfo) {
            val threadTag = crashInfo["crash_thread_tag"].orEmpty()
            isCaught = task.isCaught
            // For example, thread tag "main" gives "main_catched" when caught and "main" when not.
            // A missing thread tag gives "_catched" or "".
            tag = threadTag + if (isCaught) "_catched" else ""
        } else if (task is NativeCrashInfo) {
            isCaught = false
            // Native crashes are keyed by their md5 and counted in the uncaught group.
            tag = crashInfo["native_md5"].orEmpty()
        } else {
            isCaught = false
            tag = ""
        }

        if (!::reportedTags.isInitialized) {
            val json = CrashPrefs.getReportedTags()
            reportedTags = parseTagCounts(json)
        }

        // The reset replaces only the in-memory map; prefs are overwritten on the next save.
        if (!isSameDay(System.currentTimeMillis(), CrashPrefs.getLastCrashReportTime())) {
            // for a new day, refresh with empty
            reportedTags = mutableMapOf()
        }

        // check total limit over tags of the same kind
        var totalReports = 0
        // Sums only the counts in the crash's own group. With `{"a":3, "b_catched":2}`, an
        // uncaught crash totals 3.
        for ((key, count) in reportedTags.asSequence().filter { it.key.endsWith("_catched") == isCaught }) {
            totalReports += count
        }
        if (totalReports >= RuntimeFlags.options.totalLimitDaily) {
            LogFacade.error("CrashReportLimitUtils", "crash total report counts exceed limit: ${RuntimeFlags.options.totalLimitDaily}")
            return false
        }

        // check limit
        if ((reportedTags[tag] ?: 0) >= RuntimeFlags.options.sameLimitDaily) {
            LogFacade.error("CrashReportLimitUtils", "crash($tag) report counts exceed limit: ${RuntimeFlags.options.sameLimitDaily}")
            return false
        }

        // update count and save
        reportedTags[tag] = reportedTags[tag]?.plus(1) ?: 1
        // Reached only after both limits pass. With `sameLimitDaily` = 3, a tag at count 3 is
        // rejected before this point.
        CrashPrefs.saveReportedTags(JSONObject(reportedTags).toString())
        true
    } catch (e: Throwable) {
        LogFacade.errorWithThrowable("CrashReportLimitUtils", "checkAndUpdateReportCount failed", e)
        // A failure inside the check allows the report rather than dropping it.
        true
    }
}
