package userinfo

/** Told, through EventCenter, that the current user's info has changed on the server. */
interface UserInfoListener {
    fun onUserInfoUpdate()
}
