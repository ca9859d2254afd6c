/*
 * Contract made of start, which takes an Activity and a OneLoginResult, and stop.
 */
package app.login4

import android.app.Activity

interface OneLoginLauncher {
    fun start(context: Activity, oneLoginResult: OneLoginResult)
    fun stop()
}
