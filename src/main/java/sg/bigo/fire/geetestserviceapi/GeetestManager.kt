/*
 * Runs one Geetest captcha check at a time and forwards its result to the caller. start() builds a
 * fresh SDK helper and config with a listener, then opens the custom flow. When the user taps the
 * button, requestApi1 fetches a challenge in the background and gives it to the SDK on the main
 * thread. A dialog result is turned into a map and passed to verifyGtDialogRes. The running flag
 * is shared across all of this: listener callbacks, a failed fetch and dismiss clear it. start()
 * must run before dismiss() or destroy(), since both use fields that only doInit sets.
 */
package sg.bigo.fire.geetestserviceapi

import android.content.Context
import androidx.annotation.MainThread
import app.geetest.GeetestListener
import app.log.LogFacade
import coroutine.AppScope
import com.geetest.sdk.GT3ConfigBean
import com.geetest.sdk.GT3ErrorBean
import com.geetest.sdk.GT3GeetestUtils
import com.geetest.sdk.GT3Listener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import sg.bigo.fire.geetestserviceapi.utils.GeetestProtoUtil
import sg.bigo.fire.geetestserviceapi.utils.GeetestStatReport

/**
 * tag is attached to every stat event this class sends.
 */
class GeetestManager(
    private val context: Context,
    private val verifyGtDialogRes: (Map<String, String>) -> Unit,
    private val geetestListener: GeetestListener,
    private val tag: String
) {

    companion object {
        private const val TAG = "GeetestManager"
    }

    /**
     * These are assigned only in doInit, so calling dismiss or destroy before start throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var gT3GeetestUtils: GT3GeetestUtils
    private lateinit var gT3ConfigBean: GT3ConfigBean
    /**
     * While true, start() returns at once, so a second flow cannot be opened over an active one.
     */
    private var running = false

    @MainThread
    fun start() {
        if (running) return
        GeetestStatReport.START.StatEvent(tag).send()
        running = true
        doInit()
        gT3GeetestUtils.startCustomFlow()
    }

    private fun doInit() {
        LogFacade.info(TAG, "doInit")
        // Each start() makes a new helper and config, replacing any earlier ones.
        gT3GeetestUtils = GT3GeetestUtils(context)
        gT3ConfigBean = GT3ConfigBean().apply {
            this.setPattern(1)
            this.setCanceledOnTouchOutside(true)
            this.setListener(object : GT3Listener() {
                override fun onDialogReady(duration: String) {
                    LogFacade.debug(TAG, "GT3BaseListener-->onDialogReady-->$duration")
                    GeetestStatReport.DIALOG_READY.StatEvent(tag).send()
                }

                override fun onReceiveCaptchaCode(code: Int) {
                    LogFacade.debug(TAG, "GT3BaseListener-->onReceiveCaptchaCode-->$code")
                    // Only code 0 is reported as a failure; any other code just clears running.
                    running = false
                    if (code == 0) {
                        geetestListener.onGTFail()
                        GeetestStatReport.FAIL.StatEvent(tag).send()
                    }
                }

                override fun onDialogResult(result: String) {
                    LogFacade.info(TAG, "GT3BaseListener-->onDialogResult-->$result")
                    // onGTSuccess fires before the result is parsed, so it still fires if
                    // handleDialogResult later throws.
                    geetestListener.onGTSuccess()
                    GeetestStatReport.SUCCESS.StatEvent(tag).send()
                    handleDialogResult(result)
                }

                override fun onStatistics(result: String) {
                    LogFacade.debug(TAG, "GT3BaseListener-->onStatistics-->$result")
                }

                override fun onClosed(num: Int) {
                    LogFacade.warn(TAG, "GT3BaseListener-->onClosed-->$num")
                    running = false
                    geetestListener.onGTClose()
                    GeetestStatReport.CLOSE.StatEvent(tag).send()
                }

                override fun onSuccess(result: String) {
                    LogFacade.info(TAG, "GT3BaseListener-->onSuccess-->$result")
                    running = false
                }

                override fun onFailed(errorBean: GT3ErrorBean) {
                    LogFacade.error(TAG, "GT3BaseListener-->onFailed-->$errorBean")
                    running = false
                    geetestListener.onGTError(errorBean.errorDesc)
                    GeetestStatReport.ERROR.StatEvent(tag, errorBean.errorCode, errorBean.errorDesc).send()
                }

                override fun onButtonClick() {
                    // The challenge is fetched only after this tap; getGeetest is called only once
                    // that fetch returns.
                    requestApi1()
                }
            })
        }
        gT3GeetestUtils.init(gT3ConfigBean)
    }

    // Fetches the captcha challenge, then hands it to the SDK on the main thread
    private fun requestApi1() {
        AppScope.get().launch {
            val res = GeetestProtoUtil.sendApi1Req()
            // A null response has no rescode, so the fixed value 13 is reported in its place.
            GeetestStatReport.REQUEST_API1.StatEvent(tag, (res?.rescode ?: 13).toString()).send()
            withContext(Dispatchers.Main) {
                val json = if (res == null) {
                    // The null json is still handed to the SDK, and clearing running lets start()
                    // be called again.
                    running = false
                    null
                } else {
                    JSONObject(
                        mapOf(
                            "success" to res.gtStatus,
                            "challenge" to res.challenge,
                            "gt" to res.gt,
                            "new_captcha" to true
                        )
                    )
                }
                // This must be set before getGeetest, which reads the challenge from the config.
                gT3ConfigBean.api1Json = json
                gT3GeetestUtils.getGeetest()
            }
        }
    }

    private fun handleDialogResult(result: String) {
        // A malformed result makes JSONObject throw, and optString gives an empty string for any
        // missing key.
        val jsonObject = JSONObject(result)
        val geetestReq = mapOf(
            "type" to "0",
            "challenge" to jsonObject.optString("geetest_challenge"),
            "seccode" to jsonObject.optString("geetest_seccode"),
            "validate" to jsonObject.optString("geetest_validate")
        )
        verifyGtDialogRes.invoke(geetestReq)
    }

    @MainThread
    fun dismiss() {
        LogFacade.info(TAG, "dismiss")
        gT3GeetestUtils.dismissGeetestDialog()
        // running is cleared here directly, without waiting for an SDK callback.
        running = false
    }

    fun destroy() {
        // This does not reset running.
        gT3GeetestUtils.destory()
    }

}
