/*
 * Records the pages a user visits in one session and reports them as event 0101004 through
 * StatisticsProxy. onNewPage closes the previous page by appending its stay time and code to the
 * track, and it starts a session on the first page. reportViewPageTrack sends the finished track
 * with status 1 and clears it. reportAppForeground sends a status 0 event at most once per tracker
 * unless forced. One shared tracker lives in the companion's instance field; onAppStart reports
 * that tracker and then discards it.
 */
package app.stats

import android.text.TextUtils
import app.log.LogFacade
import app.prefs.AppPref

class ViewPageTracker {
    /**
     * Set by onNewPage whenever the track is empty, as the uid and session start time joined by an
     * underscore.
     */
    private lateinit var sessionId: String
    private var sessionStartTime: Long = 0

    private var pageStartTime: Long = 0
    /**
     * Code of the page now open; empty means no page is open, and a repeat of the same code is
     * ignored.
     */
    private var lastPageCode = ""

    /**
     * Finished pages joined by "|", for example "3000_home|2000_feed".
     */
    private val pageTrackBuilder = StringBuilder()

    /**
     * Once true, later non-forced reportAppForeground calls on this tracker are skipped.
     */
    private var foregroundReported: Boolean = false
    private  var enterType = "0"

    /**
     * Acts on the shared tracker, not necessarily this one: it sends the pending track, then
     * resetTrack clears instance so the next obtainInstance builds a fresh tracker.
     */
    fun onAppStart() {
        obtainInstance()?.reportViewPageTrack()
        obtainInstance()?.resetTrack()
    }

    private fun now(): Long {
        return System.currentTimeMillis()
    }

    val isTrackEmpty: Boolean
        get() = TextUtils.isEmpty(pageTrackBuilder)

    fun markEnterFrom(from: String) {
        LogFacade.debug("ViewPageTrackStatHelper", "markFrom $from")
        enterType = from
    }

    fun onNewPage(pageCode: String) {
        if (TextUtils.equals(lastPageCode, pageCode)) {
            LogFacade.debug("ViewPageTrackStatHelper", "same page ignore : $pageCode")
            return
        }

        LogFacade.debug("ViewPageTrackStatHelper", "newPage : $pageCode")

        val now = now()
        // Trace: "home" at 1000 appends nothing and starts session uid_1000; "feed" at 4000
        // appends "3000_home"; "end" at 6000 appends "|2000_feed".
        if (!TextUtils.isEmpty(lastPageCode)) {
            if (!isTrackEmpty) {
                pageTrackBuilder.append("|")
            }

            // each finished page is recorded as "<stay time>_<page code>"
            val stayTime = now - pageStartTime
            pageTrackBuilder.append(stayTime).append("_").append(lastPageCode)
        }

        lastPageCode = pageCode
        pageStartTime = now

        // Only the first page of an empty track starts a session; later pages keep the current
        // session id.
        if (isTrackEmpty) {
            sessionStartTime = now
            sessionId = buildSessionId(sessionStartTime)
        }
    }

    private fun buildSessionId(now: Long): String {
        return AppPref.sharedInstance.uid.toString() + "_" + now
    }

    fun reportViewPageTrack() {
        val prePage = lastPageCode
        // Closes the open page so its stay time is in the track before the event is built.
        onNewPage("end")

        if (!isTrackEmpty || !TextUtils.isEmpty(lastPageCode)) {
            val param = HashMap<String, String>()
            param["entertype"] = enterType
            param["starttime"] = sessionStartTime.toString()
            val now = now()
            param["outtime"] = now.toString()
            param["sessionid"] = sessionId
            param["status"] = "1"
            val action = pageTrackBuilder.toString()
            param["action"] = action
            StatisticsProxy.reportEvent("0101004", param)
            LogFacade.debug("ViewPageTrackStatHelper", "reportViewPageTrack: $param")
        }
        // Clears the track for the next session; sessionStartTime and sessionId stay until the
        // next first page replaces them.
        pageTrackBuilder.setLength(0)
        lastPageCode = ""
        enterType = "0"
    }

    private fun resetTrack() {
        // Drops only the shared reference; this object keeps its foregroundReported and enterType.
        instance = null
        pageTrackBuilder.setLength(0)
        lastPageCode = ""
    }

    fun reportAppForeground(forcefully: Boolean) {
        if (foregroundReported && !forcefully) {
            LogFacade.debug(
                "ViewPageTrackStatHelper", "ignore reportAppFg : lastPage -> "
                        + lastPageCode + ", report string -> "
                        + pageTrackBuilder
            )
            return
        }

        val hasPageCode = !TextUtils.isEmpty(pageTrackBuilder)
                || !TextUtils.isEmpty(lastPageCode)
        LogFacade.debug(
            "ViewPageTrackStatHelper", ("reportAppFg : lastPage -> "
                    + lastPageCode + ", report string -> " + pageTrackBuilder
                    + ", hasPageCode = " + hasPageCode + ", forcefully = " + forcefully)
        )
        // A forced call with no page data still reports, using the current time as the start time
        // and to build a new session id.
        if (hasPageCode || forcefully) {
            foregroundReported = true
            val param = HashMap<String, String>()
            param["entertype"] = enterType
            if (hasPageCode) {
                param["starttime"] = sessionStartTime.toString()
                param["sessionid"] = sessionId
            } else {
                val now = now()
                param["starttime"] = now.toString()
                param["sessionid"] = buildSessionId(now)
            }
            param["status"] = "0"
            StatisticsProxy.reportEvent("0101004", param)
        }
    }

    companion object {
        @Volatile
        var instance: ViewPageTracker? = null

        @JvmStatic
        fun obtainInstance(): ViewPageTracker {
            // Reading the volatile field into a local keeps the unlocked path to one read; the
            // locked re-check stops two threads from each creating a tracker.
            var track = instance
            if (track == null) {
                synchronized(this) {
                    track = instance
                    if (track == null) {
                        track = ViewPageTracker()
                        instance = track
                    }
                }
            }
            return track!!
        }
    }
}
