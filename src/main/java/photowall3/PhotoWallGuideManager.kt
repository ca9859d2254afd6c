package photowall3

import androidx.fragment.app.FragmentManager
import app.log.LogFacade
import app.photowall.pref.PhotoWallPref
import sg.bigo.fire.photowall.main.guide.PhotoWallGuideDialog

/**
 * Manages the PhotoWall guide popup dialog:
 *
 * - Only show once (based on PhotoWallPref)
 */
class PhotoWallGuideManager {

    companion object {
        private const val TAG = "PhotoWallGuideManager"
    }

    private var guideShownCache: Boolean? = null

    /**
     * Try to show the guide dialog (only if never shown before)
     */
    fun showGuide(manager: FragmentManager?) {
        // A shown guide returns before the manager is checked, so a null manager is harmless once
        // the guide has been seen.
        val guideShown = isGuideShown()
        if (guideShown) {
            LogFacade.debug(TAG, "checkGuide: has shown guide, return")
            return
        }

        if (manager == null) return

        // The flag is marked only after show() has been called, so a null manager above leaves the
        // guide eligible for a later call.
        PhotoWallGuideDialog().show(manager, "")
        markGuideShown()
    }

    /**
     * Check if guide has been shown (cached)
     */
    fun isGuideShown(): Boolean {
        // The first call reads PhotoWallPref and caches the result for this instance. Later calls
        // never touch the pref again.
        return guideShownCache ?: run {
            val shown = PhotoWallPref.instance.isGuideShown
            guideShownCache = shown
            shown
        }
    }

    private fun markGuideShown() {
        // The cache is updated as well as the pref, so isGuideShown on this instance is true
        // straight away.
        guideShownCache = true
        PhotoWallPref.instance.setIsGuideShown(true)
    }

}
