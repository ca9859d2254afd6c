/*
 * Callback interface for verification results; every method defaults to doing nothing.
 */
package app.geetest

interface GeetestListener {
    fun onGTSuccess() {}
    fun onGTFail() {}
    fun onGTClose() {}

    fun onGTError(errorDesc: String) {}
}
