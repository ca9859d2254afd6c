/*
 * Two helpers pass a resource colour to StatusBarUtils for an activity, with the same 255 and true
 * arguments, so the two styles differ only in the colour resource.
 */
package app.device2

import android.app.Activity
import app.util7.ResourceUtils
import sg.bigo.fire.R

class StatusBarStyles {

    companion object {
        fun applyLightStatusBar(activity: Activity) {
            StatusBarUtils.setStatusBar(
                activity,
                ResourceUtils.getColor(R.color.ge),
                255, true
            )
        }

        fun applyDarkStatusBar(activity: Activity) {
            StatusBarUtils.setStatusBar(activity, ResourceUtils.getColor(R.color.hl), 255, true)
        }
    }

}
