package app.login4

import android.app.Activity
import app.log.LogFacade
import com.geetest.onelogin.AbstractOneLoginListener
import com.geetest.onelogin.OneLoginHelper
import org.json.JSONObject

/**
 * Runs the one-click carrier login through the OneLogin SDK: a pre-login token first, then the
 * login token, whose process id, token and auth code go to [result]. A failed step reports its
 * error code; release drops the request in progress.
 */
class OneLoginUtil(context: Activity, private val result: OneLoginResult) {
    private val helper = OneLoginHelper.with().init(context.applicationContext, APP_ID)

    fun startLogin(context: Activity) {
        LogFacade.info(TAG, "startLogin ${context.localClassName}")
        helper.preGetToken(TIMEOUT_MS, step(TYPE_PRE_TOKEN) {
            helper.requestToken(step(TYPE_REQUEST_TOKEN) { json ->
                result.onSuccess(
                    TYPE_REQUEST_TOKEN,
                    json.optString("process_id"),
                    json.optString("token"),
                    json.optString("authcode")
                )
            })
        })
    }

    fun release() {
        helper.cancel()
    }

    private fun step(type: Int, onDone: (JSONObject) -> Unit) = object : AbstractOneLoginListener() {
        override fun onResult(json: JSONObject) {
            LogFacade.info(TAG, "step $type result: $json")
            if (json.optInt("status") == 200) {
                onDone(json)
            } else {
                result.onError(type, json.optString("errorCode"))
            }
        }
    }

    companion object {
        private const val TAG = "OneLoginUtil"
        private const val APP_ID = "YOUR_ONELOGIN_APP_ID"
        private const val TIMEOUT_MS = 5000
        private const val TYPE_PRE_TOKEN = 1
        private const val TYPE_REQUEST_TOKEN = 2
    }
}
