package app.token

/** Gets an upload token for the user, for an upload or report to the given URL. */
interface TokenProvider {
    fun getAuthToken(uid: Long, url: String, listener: TokenListener)
}
