package account

import android.app.Activity

/**
 * Signing the current user out, by choice or when the server kicks the account off.
 * Registered in ServiceLocator (impl: FireLogoutImpl).
 */
interface ActivityNavigator {

    /** Starts listening for the kick-off broadcast. */
    fun registerKickOff()

    /** Signs out; logoutEntrance tells where from (1 settings, 2 developer tools). */
    fun logout(activity: Activity?, logoutEntrance: Int): Boolean

    fun navigate(activity: Activity?, logoutEntrance: Int): Boolean = logout(activity, logoutEntrance)
}
