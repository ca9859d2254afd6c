package deviceid

/** Receives the device's OAID, or "" when there is none (OAIDUtil.requestOaid). */
interface Callback {
    fun onResult(oaid: String)
}
