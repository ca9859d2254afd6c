/*
 * Bridge handler base that keeps callbacks registered per params object and matches them by the
 * url field of those params.
 */
package app.jsbridge

import app.jsbridge2.BridgeCallbackHub
import org.json.JSONObject

abstract class BaseUrlHandler : BridgeCallbackHub() {

  override fun start() {

  }

  override fun stop() {

  }

  //判断已注册的url中是否有和url一样的
  fun hasHandlerForUrl(url: String?): Boolean {
    if (url == null || callbacksByParams.isNullOrEmpty()) return false
    // Stops at the first match, while notifyHandlerForUrl notifies every entry with that url.
    for (item in callbacksByParams) {
      if (url == item.key.optString("url")) {
        return true
      }
    }
    return false
  }
  fun notifyHandlerForUrl(notifyJson: JSONObject?, url: String?){
    if (url == null || url.isEmpty() || callbacksByParams.isNullOrEmpty()) return
    for (item in callbacksByParams) {
      if (url == item.key.optString("url")) {
        item.value.onSuccess(notifyJson)
      }
    }
  }
}
