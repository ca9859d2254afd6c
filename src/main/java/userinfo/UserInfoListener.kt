package userinfo

/**
 * Told through EventCenter when the signed-in user's profile has been saved or changed.
 */
interface UserInfoListener {
    fun onUserInfoUpdate()
}
