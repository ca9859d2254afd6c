/*
 * Base for single-call bridge methods. Subclasses implement the handler and reply through these
 * helpers, which turn a result or an error code into one success or failure call on the callback.
 */
package app.jsbridge

import app.jsbridge2.BridgeCallback
import app.jsbridge2.BridgeHandler
import app.jsbridge2.BridgeResult
import org.json.JSONObject

abstract class BaseJsMethod : BridgeHandler {

  open val tag: String = "JSNativeMethod"

  /**
   * schema定义的错误码
   * @param errorCode 错误码
   * @param message 错误信息
   */
  fun callBackErrorCode(callBack: BridgeCallback?, errorCode: Int, message: String? = null) {
    // Every helper does nothing when the callback is null.
    if (callBack == null) return
    val errorMessage = BridgeResult(errorCode, message)
    callBack.onFailure(errorMessage)
  }

  /**
   * 无额外参数的成功回调
   */
  fun callBackSuccess(callBack: BridgeCallback?) {
    if (callBack == null) return
    callBack.onSuccess(null)
  }

  fun callBackResult(callBack: BridgeCallback?, resultJson: JSONObject) {
    if (callBack == null) return
    callBack.onSuccess(resultJson)
  }

}
