/*
 * Returns the environment packet that ReportManager builds for the current uid, Base64-encoded
 * without line wraps under securityPacket. It fails with -1 and a message when no packet is
 * available.
 */
package app.jsbridge

import android.util.Base64
import app.jsbridge2.BridgeCallback
import app.log.LogFacade
import app.prefs.AppPref
import org.json.JSONObject
import safety.report.ReportManager

/**
 * 反作弊sdk的securityPacket
 */
class SolriLinSecurityPacketMethod : BaseJsMethod() {

  override fun getMethodName(): String {
    return "getSolriLinSecurityPacket"
  }

  override fun handle(json: JSONObject, callback: BridgeCallback?) {
    // The uid is passed as its decimal string; a missing shared instance also ends in the null
    // branch.
    val securityPacket = ReportManager.getSharedInstance()
      ?.getEnvInfoBytes("${AppPref.getInstance().uid}")

    if (securityPacket == null) {
      LogFacade.info(TAG, "securityPacket get null, intercept")
      callBackErrorCode(callback, -1, "Error: get securityPacket null!")
      return
    }

    val handleResult = JSONObject().apply {
      put("securityPacket", Base64.encodeToString(securityPacket, Base64.NO_WRAP))
    }
    callBackResult(callback, handleResult)
  }

  companion object {
    private const val TAG = "JSNativeGetAntiSecurityPacket"
  }
}
