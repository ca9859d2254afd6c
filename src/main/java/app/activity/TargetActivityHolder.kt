/*
 * Holds one activity class and answers whether a given class is that one.
 */
package app.activity

import android.app.Activity

interface TargetActivityHolder {
    fun setTargetActivity(activityClass: Class<out Activity>)
    fun isTargetActivity(activityClass: Class<out Activity>): Boolean
}
