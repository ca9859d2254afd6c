/*
 * Turns a callback-based proto request into a suspend call. sendApi1Req builds a GeetestInit whose
 * ClientInfo carries an app id and the device id, then posts it through TitanSdk's lbsLinkd. It
 * stays suspended until SendApi1Callback resumes it with the response, or with null on error.
 * Callers get a nullable GeetestInitRes and must treat null as failure.
 */
package sg.bigo.fire.geetestserviceapi.utils

import linkd.RequestCallback
import app.titan.SharedInstance
import app.config4.AppInfo
import geetest.ClientInfo
import geetest.GeetestInit
import geetest.GeetestInitRes
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import app.log.LogFacade
import titan.TitanSdk
import kotlin.coroutines.resume

object GeetestProtoUtil {

  fun getProtoClient(): SharedInstance {
    return SharedInstance.instance
  }

  suspend fun sendApi1Req(): GeetestInitRes? {
    val req = GeetestInit()
    val clientInfo = ClientInfo()
    clientInfo.appId = 93
    clientInfo.deviceId = AppInfo.getDeviceId()
    req.clientInfo = clientInfo
    LogFacade.debug("GeetestProtoUtil", "sendApi1Req:" + req)
    getProtoClient()
    // The continuation is handed to SendApi1Callback, and only that callback resumes this
    // coroutine.
    val res: GeetestInitRes? = suspendCancellableCoroutine { continuation ->
      TitanSdk.getInstance().lbsLinkd.post(
          req,
          SendApi1Callback(continuation, req)
      )
    }
    LogFacade.info("GeetestProtoUtil", "sendApi1Req, res:" + res)
    return res
  }

  private class SendApi1Callback(
      private val continuation: CancellableContinuation<GeetestInitRes?>,
      private val req: GeetestInit,
  ) : RequestCallback<GeetestInitRes>() {

    override fun onSuccess(res: GeetestInitRes) {
      continuation.resume(res)
    }

    override fun onError(errorCode: Int) {
      LogFacade.error("EvneRelManagerEx", "sendLbs $req, onError: $errorCode")
      // Errors reach the caller as a null result rather than an exception, and nothing is resumed
      // once the waiting coroutine is cancelled.
      if (continuation.isCancelled) {
        return
      }
      continuation.resume(null)
    }
  }

}
