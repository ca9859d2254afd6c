/*
 * Callbacks for user info first loaded and later updated, as untyped maps.
 */
package flutter.callback

interface UserInfoListener {
    fun onUserInfoLoaded(userInfo: Map<String, Any>)

    fun onUserInfoUpdated(userInfo: Map<String, Any>)
}
