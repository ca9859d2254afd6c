/*
 * Keeps the last class set in memory and compares by equality, so isTargetActivity returns false
 * until setTargetActivity has been called.
 */
package app.activity

import android.app.Activity

class TargetActivityStore : TargetActivityHolder {
    private var targetActivity: Class<out Activity>? = null

    override fun setTargetActivity(activityClass: Class<out Activity>) {
        targetActivity = activityClass
    }

    override fun isTargetActivity(activityClass: Class<out Activity>) =
        activityClass == targetActivity
}
