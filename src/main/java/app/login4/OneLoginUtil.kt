package app.login4

import android.app.Activity
import app.log.LogFacade
import com.geetest.onelogin.AbstractOneLoginListener
import com.geetest.onelogin.OneLoginHelper
import org.json.JSONObject

/**
 * Runs the one-click carrier login through the OneLogin SDK in two steps. startLogin asks for the
 * pre-login token as the login screen opens (a failure reports its error code at once); release
 * hands that token on: the login token's process id, token and auth code go to [result], or the
 * error code of the step that failed, so a caller waiting on it always hears an outcome.
 */
class OneLoginUtil(context: Activity, private val result: OneLoginResult) {
    private val helper = OneLoginHelper.with().init(context.applicationContext, APP_ID)

    /** The pre-login step's answer once it came, and whether release is waiting for it. */
    private var preToken: JSONObject? = null
    private var released = false

    fun startLogin(context: Activity) {
        LogFacade.info(TAG, "startLogin ${context.localClassName}")
        helper.preGetToken(TIMEOUT_MS, object : AbstractOneLoginListener() {
            override fun onResult(json: JSONObject) {
                LogFacade.info(TAG, "step $TYPE_PRE_TOKEN result: $json")
                preToken = json
                if (released || !ok(json)) {
                    requestToken(json)
                }
            }
        })
    }

    fun release() {
        released = true
        preToken?.let { requestToken(it) }
    }

    /** After the pre-login step: the login token when it succeeded, else its error. */
    private fun requestToken(pre: JSONObject) {
        if (!ok(pre)) {
            result.onError(TYPE_PRE_TOKEN, pre.optString("errorCode"))
            return
        }
        released = false
        helper.requestToken(object : AbstractOneLoginListener() {
            override fun onResult(json: JSONObject) {
                LogFacade.info(TAG, "step $TYPE_REQUEST_TOKEN result: $json")
                if (ok(json)) {
                    result.onSuccess(
                        TYPE_REQUEST_TOKEN,
                        json.optString("process_id"),
                        json.optString("token"),
                        json.optString("authcode")
                    )
                } else {
                    result.onError(TYPE_REQUEST_TOKEN, json.optString("errorCode"))
                }
            }
        })
    }

    private fun ok(json: JSONObject) = json.optInt("status") == 200

    companion object {
        private const val TAG = "OneLoginUtil"
        private const val APP_ID = "YOUR_ONELOGIN_APP_ID"
        private const val TIMEOUT_MS = 5000
        private const val TYPE_PRE_TOKEN = 1
        private const val TYPE_REQUEST_TOKEN = 2
    }
}
