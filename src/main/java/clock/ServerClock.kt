package clock

import ch.AuthInfo

/** The server's clock, as the login answer set it (AuthInfo); the device clock before any login. */
object ServerClock {

    @JvmStatic
    fun serverTime(): Long = AuthInfo.getInstance().serverTimeMillis

    @JvmStatic
    fun serverTimeSeconds(): Long = serverTime() / 1000

    /** The server time stamp of the current login, in seconds. */
    @JvmStatic
    fun configTimestamp(): Long = AuthInfo.getInstance().timeStamp.toLong()
}
