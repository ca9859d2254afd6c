package app.token

/** Hears the upload token: the server's code, the token and how many seconds it stays valid. */
interface TokenListener {
    fun onSuccess(resCode: Int, uploadToken: String, duration: Int)
    fun onError(resCode: Int)
}
