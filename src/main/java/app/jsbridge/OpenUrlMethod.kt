/*
 * Handles openUrl by reading targetUrl and type from the params. Type 1 hands the path to
 * ThirdPartAppUtils.startApp, type 2 fires a system VIEW intent, and anything else fails. Success
 * replies carry no data, and failures carry code 1, 2 or 3 from the fields below.
 */
package app.jsbridge

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.jsbridge2.BridgeCallback
import app.resources.ThirdPartAppUtils
import app.util7.AppContext
import org.json.JSONObject

class OpenUrlMethod : BaseJsMethod() {

  val exceptionCode = 1
  private val emptyPathCode = 2
  val noActivityCode = 3

  private val typeInApp = 1
  private val typeSystem = 2

  val successCode get() = 0

  override fun getMethodName(): String {
    return "openUrl"
  }

  override fun handle(json: JSONObject, callback: BridgeCallback?) {
    val path = json.optString("targetUrl")
    // A missing type reads as -1 and falls to the final branch with noActivityCode (3).
    val type = json.optInt("type", -1)
    if (type == typeInApp) {
      ThirdPartAppUtils.startApp(
        AppContext.getTopActivity(),
        path,
        true,
        object : ThirdPartAppUtils.LaunchCallback {
          override fun onLaunched() {
            callBackSuccess(callback)
          }

          override fun onIntentMissing() {
            callBackErrorCode(callback, exceptionCode)
          }

          override fun onError(failMsg: String) {
            callBackErrorCode(callback, noActivityCode)
          }

        })

    } else if (type == typeSystem) {
      openWithSystem(callback, path)
    } else {
      callBackErrorCode(callback, noActivityCode)
    }

  }

  fun openWithSystem(callback: BridgeCallback?, path: String) {
    // Picks one code: an empty path gives 2, no top activity gives 3, a throwing startActivity
    // gives 1, and otherwise the code is 0. For example, targetUrl "" replies with failure code 2.
    val code = if (TextUtils.isEmpty(path)) {
      emptyPathCode
    } else {
      val intent = Intent()
      intent.action = "android.intent.action.VIEW"
      intent.data = Uri.parse(path)
      intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
      try {
        AppContext.getTopActivity()?.let {
          it.startActivity(intent)
          successCode
        } ?: noActivityCode
      } catch (e: Exception) {
        exceptionCode
      }
    }
    if (code == 0) {
      callBackSuccess(callback)
    } else {
      callBackErrorCode(callback, code)
    }
  }
}
