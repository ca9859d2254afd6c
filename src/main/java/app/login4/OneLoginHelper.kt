/*
 * start creates a OneLoginUtil and begins its login, and stop releases it. Calling stop before any
 * start does nothing.
 */
package app.login4

import android.app.Activity

class OneLoginHelper : OneLoginLauncher {
    var util :OneLoginUtil? = null
    override fun start(context: Activity, oneLoginResult: OneLoginResult) {
        util = OneLoginUtil(context,oneLoginResult).apply { startLogin(context) }
    }

    override fun stop() {
        util?.release()
    }
}
