/*
 * Answers the getToken bridge call by fetching an auth token for the stored uid through the
 * registered TokenProvider. It returns the token as {"token": ...}, or replies with failCode -1.
 */
package app.jsbridge

import app.jsbridge2.BridgeCallback
import app.prefs.AppPref
import app.token.TokenListener
import app.token.TokenProvider
import jsconfig.JsMethodConfigHost
import org.json.JSONObject
import services.ServiceLocator
import titan.TitanSdk

class GetTokenMethod(
  private val host: JsMethodConfigHost?,
) : BaseJsMethod() {

  private val failCode = -1

  override fun getMethodName(): String {
    return "getToken"
  }

  override fun handle(json: JSONObject, callback: BridgeCallback?) {
    val userId = AppPref.getInstance().uid
    // A uid of 0, or an lbsLinkd status other than 1, fails at once without asking for a token.
    if (userId!=0L) {
      if (TitanSdk.getInstance().lbsLinkd.status == 1) {
        ServiceLocator.get(TokenProvider::class.java)
          ?.getAuthToken(userId, host?.getUrl() ?: "", object : TokenListener {
            override fun onSuccess(resCode: Int, uploadToken: String, duration: Int) {
              val handleRS = JSONObject().apply {
                put("token", uploadToken)
              }
              callBackResult(callback, handleRS)
            }

            override fun onError(errorCode: Int) {
              callBackErrorCode(callback, failCode)
            }

          })
      } else {
        callBackErrorCode(callback, failCode)
      }
    }else{
      callBackErrorCode(callback, failCode)
    }
  }
}
