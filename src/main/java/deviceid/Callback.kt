package deviceid

/** Gets the device's OAID (advertising id), "" when none can be had. */
interface Callback {
    fun onResult(oaid: String)
}
