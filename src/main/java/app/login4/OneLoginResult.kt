package app.login4

/**
 * Outcome of a one-click carrier login. requestType tells which step answered (1 pre-login token,
 * 2 login token); code is the SDK's error code as text.
 */
interface OneLoginResult {
    fun onCancel()
    fun onError(type: Int, code: String?)
    fun onSuccess(requestType: Int, processId: String, token: String, authCode: String)
}
