/*
 * Holds the display name and avatar that an anonymous broadcast post shows.
 */
package app.broadcast

data class BroadCastAnonymousInfo(
    val name: String?, val avatar: String?
)
