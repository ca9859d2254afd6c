package session

/**
 * Told through EventCenter when the user logs out, so a module can drop what it holds for the
 * ended session.
 */
interface RedPointListener {
    fun onLogout()
}
