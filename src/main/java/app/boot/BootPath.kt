package app.boot

import android.app.Activity
import androidx.fragment.app.Fragment

/**
 * A way the app can start, for the boot-time monitor: it begins at the [start] page (an activity,
 * or a fragment when [isFragmentBased]) and the page [targetDepth] pages later, counting the start
 * as 1, is the one whose first draw ends the boot.
 */
class BootPath(private val start: Class<*>, private val targetDepth: Int) {

    private var depth = 0

    fun isFragmentBased(): Boolean = Fragment::class.java.isAssignableFrom(start)

    /** Follows the path with a newly created activity; true while the path is being followed. */
    fun matchesActivity(activity: Class<out Activity>): Boolean = advance(activity)

    fun matchesFragment(fragment: Class<out Fragment>): Boolean = advance(fragment)

    fun isTarget(): Boolean = depth >= targetDepth

    private fun advance(page: Class<*>): Boolean {
        if (depth == 0 && page != start) return false
        depth++
        return true
    }
}
