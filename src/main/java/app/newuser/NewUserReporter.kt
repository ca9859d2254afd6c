/*
 * Sends a one-time login report for the current uid, and records success in UserPrefs so that
 * later calls stop early. reportLogin asks the TokenProvider for an auth token. TokenCallback then
 * moves the work to the network executor, where the JSON body is built and posted synchronously. A
 * failed token request or a failed response raises a per-uid counter in reportedCounts and calls
 * reportLogin again, until the report succeeds or the cap is reached. The counts are kept only in
 * memory, so they start from zero again in each new process.
 */
package app.newuser

import android.util.Base64
import app.config4.AppInfo
import app.config4.UrlConfig
import app.log.Logx
import titan.TitanSdk
import app.prefs.AppPref
import app.prefs.UserPrefs
import safety.report.ReportManager
import services.ServiceLocator
import app.token.TokenListener
import app.token.TokenProvider
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import sg.bigo.core.task.AppExecutors
import sg.bigo.core.task.TaskType
import java.io.IOException

object NewUserReporter {

  private const val TAG = "NewUserHttpReporter"
  private const val LOGIN_REPORT_URL = "https://gateway.example/web/callBack/loginReport"
  private val jsonMediaType = MediaType.parse("application/json")

  // uid and retry times
  private val reportedCounts = mutableMapOf<Long, Int>()

  fun reportLogin() {
    // The flag is set only after a successful response, so once one report succeeds, every later
    // call returns here.
    if (UserPrefs.InstanceHolder.instance.hasReportNewUser) {
      Logx.config(TAG, "has reported before, intercept")
      return
    }
    val uid = AppPref.instance.uid
    val retryTime = getRetryCount(uid)
    // Counts start at 0 and rise by one per failure, so attempts run at counts 0, 1, 2 and 3, and
    // the call made after the fourth failure stops here.
    if (retryTime > 3) {
      Logx.config(TAG, "has reached max retry times, stop")
      return
    }
    Logx.config(TAG, "invoke http report, retryTime = $retryTime")
    val tokenProvider: TokenProvider? = ServiceLocator.get(TokenProvider::class.java)
    // If no TokenProvider is registered, nothing is sent and no retry is counted.
    if (tokenProvider != null) {
      UrlConfig.getLoginReportUrl()
      tokenProvider.getAuthToken(uid, LOGIN_REPORT_URL, TokenCallback(uid))
    }
  }

  class TokenCallback(uid: Long) : TokenListener {
    private val uid = uid
    /**
     * Passes the token to a network task, because postRequest blocks until the response arrives.
     */
    override fun onSuccess(
      resCode: Int, uploadToken: String, duration: Int
    ) {
      Logx.config(TAG, "onGetTokenSuccess")
      AppExecutors.get().execute(TaskType.NETWORK) { sendWithToken(uploadToken) }
    }

    /**
     * A token failure counts against the uid captured when the token was requested, and it starts
     * another attempt.
     */
    override fun onError(resCode: Int) {
      Logx.error(TAG, "onGetTokenFailed: $resCode")
      AppExecutors.get().execute(TaskType.NETWORK) { retryByUid(uid) }
    }
  }

  /// inner function
  private fun sendWithToken(token: String) {
    sendReportRequest(token)
  }

  private fun getRetryCount(uid: Long): Int {
    return reportedCounts[uid] ?: 0
  }

  /**
   * Reads the uid again from AppPref, so both the body and any retry use the uid that is current
   * at send time.
   */
  private fun sendReportRequest(token:String) {
    val uid = AppPref.instance.uid
    val extraHead = HashMap<String, String>(1)
    val content = buildRequestBody(uid, token)
    Logx.debug(TAG, "request body built, length = ${content.length}")
    val body = RequestBody.create(jsonMediaType, content)
    try {
      TitanSdk.getInstance().getHttpClient().getClient()
      UrlConfig.getLoginReportUrl()
      val res = postRequest(
        LOGIN_REPORT_URL,
        body,
        extraHead
      )
      // A null or non-2xx response counts as a failure and starts another attempt; an exception
      // thrown by the call is only logged.
      if (res != null && res.isSuccessful()) {
        Logx.config(TAG, "request success")
        UserPrefs.InstanceHolder.instance.markHasReportedNewUser()
      } else {
        Logx.error(TAG, "request failed, res = $res")
        retryByUid(uid)
      }
    } catch (e: Exception) {
      Logx.error(TAG, "innerReport failed, e = $e")
    }
  }

  @Throws(IOException::class)
  private fun postRequest(
    url: String,
    body: RequestBody,
    extraHead:MutableMap<String,String>?,
  ): Response? {
    val builder = Request.Builder().url(url)
    builder.post(body)
    // Headers are copied only from a non-empty map, and the map that sendReportRequest passes is
    // empty, so no extra headers are sent.
    if (extraHead != null && extraHead.size > 0) {
      for (entry in extraHead) {
        builder.addHeader(entry.key, entry.value)
      }
    }
    val request = builder.build()
    return TitanSdk.getInstance().getHttpClient().getClient().newCall(request).execute()
  }

  /**
   * Increments the count before re-entering reportLogin, so the cap check there already sees this
   * failure.
   */
  private fun retryByUid(uid: Long) {
    reportedCounts[uid] = getRetryCount(uid) + 1
    reportLogin()
  }

  private fun buildRequestBody(uid:Long, token:String): String {
    var jsonObject = JSONObject()
    // If a put throws, the fields added before it are kept and the partial object is still
    // returned.
    try {
      jsonObject.put("uid", uid)
      jsonObject.put("token", token)
      jsonObject.put("deviceid", AppInfo.getDeviceId())
      jsonObject.put("clientIp", AppPref.instance.clientIp)
      jsonObject.put("securityPacket", getEnvInfo(uid))
      jsonObject.put("osType", 1);
    } catch (e: Exception) {
      Logx.config(TAG, "create request body info failed, e = $e")
    }
    return jsonObject.toString()
  }

  // Bytes for the uid from ReportManager, Base64-encoded without line wraps
  private fun getEnvInfo(metaId: Long): String {
    val encodeBytes = ReportManager.getSharedInstance().getEnvInfoBytes(metaId.toString())
    return Base64.encodeToString(encodeBytes, Base64.NO_WRAP)
  }
}
