/*
 * Fills push tracking extras into intents that open DeepLinkWeihuiActivity or that launched the
 * app from a push notification. For a push handled while the app runs, buildDefaultDeeplinkIntent
 * builds a fresh VIEW intent from an already parsed payload. For a launch intent,
 * parseOfflineIntent tries four launch formats in a fixed order, and the first that succeeds
 * rewrites that same intent in place. Each format ends in parsePayload, which parses the JSON
 * payload, optionally sets intent.data from payload.extra, and writes the same tracking keys the
 * online builder writes, but with key_online false instead of true.
 */
package app.push.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.log.LogFacade
import app.push.PushPayload
import app.push.reserved.PushPayloadReserved
import com.xiaomi.mipush.sdk.MiPushMessage
import org.json.JSONException
import sg.bigo.fire.deeplink.DeepLinkWeihuiActivity

object PushNavHelper {
    private const val TAG = "PushNavHelper"

    /**
     * Builds the intent for a push received while the app is running. payload.extra becomes the
     * data URI, and setClass makes the intent explicit, so the target activity does not depend on
     * the URI scheme. key_online is true here, and parsePayload writes false on the offline path.
     */
    fun buildDefaultDeeplinkIntent(
        context: Context,
        pushType: Int,
        payload: PushPayload,
        pushPayloadReserved: PushPayloadReserved
    ): Intent {
        return Intent(Intent.ACTION_VIEW).apply {
            setData(Uri.parse(payload.extra))
            setClass(context, DeepLinkWeihuiActivity::class.java)

            putExtra("key_online", true)
            putExtra("key_push_type", pushType)
            putExtra("key_push_id", payload.pushId)
            putExtra("key_seq_id", pushPayloadReserved.seqId)
            putExtra("key_txt_type", pushPayloadReserved.txtType)
            putExtra(
                "key_track_id", pushPayloadReserved.trackId
            )
            putExtra(
                "key_poster_uid", pushPayloadReserved.posterUid
            )
        }
    }


    /**
     * Returns true only when a parser recognised the intent and rewrote its data and extras; a
     * null intent returns false. Parsers run in order and stop at the first success, so an intent
     * matching several formats gets the first match's data.
     */
    fun parseOfflineIntent(intent: Intent?): Boolean {
        // Logs the raw data and the three payload carriers (key_extra, key_message, oppo_wrapper)
        // before any parser modifies the intent.
        LogFacade.debug(
            "PushNavHelper",
            "check Intent(), intent = ${intent}, intent.data = ${intent?.data},intent.extras = ${intent?.extras},extra = ${intent?.extras?.get(
                "key_extra"
            )}, mi message =${intent?.extras?.get("key_message")},oppo message = ${intent?.extras?.get(
                "oppo_wrapper"
            )}"
        )
        intent ?: return false

        if (parseHuaweiIntent(intent)) {
            LogFacade.debug(TAG, "initOfflineIntentData success, [Huawei]")
            // from_where "2" is added only after a parser succeeds, marking the intent as having
            // come through this offline path; the other three branches do the same.
            intent.putExtra("from_where", "2")
            return true
        }

        if (parseXiaomiIntent(intent)) {
            LogFacade.debug(TAG, "initOfflineIntentData success, [Xiaomi]")
            intent.putExtra("from_where", "2")
            return true
        }

        if (parseVivoIntent(intent)) {
            LogFacade.debug(TAG, "initOfflineIntentData success, [Vivo]")
            intent.putExtra("from_where", "2")
            return true
        }

        if (parseOppoIntent(intent)) {
            LogFacade.debug(TAG, "initOfflineIntentData success, [Oppo]")
            intent.putExtra("from_where", "2")
            return true
        }

        LogFacade.debug(TAG, "initOfflineIntentData, not offline intent data")
        return false
    }

    /**
     * 解析华为离线push拉起的Intent
     *
     * intent.data 以 hwpush://…/deep_link?key_extra=fire:// 开头，
     * key_extra= 之后、&extra_payload 之前的部分为DeepLink，
     *
     * 解析**extra_payload的参数**，拼凑完整的构建DeepLink，
     *
     */
    private fun parseHuaweiIntent(intent: Intent): Boolean {
        val uri = intent.data ?: return false
        val uriString = uri.toString()
        if (!uriString.startsWith("hwpush://sg.bigo.fire/deep_link?key_extra=fire://")) {
            return false
        }

        // Splits the raw string rather than calling getQueryParameter("key_extra"), because the
        // deep link can carry its own ? and & parameters, and a normal query lookup would stop at
        // the first &.
        val temp =
            uriString.split("key_extra=").toTypedArray()
        if (temp.size <= 1) return false
        return try {
            // getQueryParameter decodes the value; if extra_payload is missing it is null, and
            // parsePayload then returns false.
            val extrapayload = uri.getQueryParameter("extra_payload")
            //key_extra= 之后、&extra_payload 之前的部分就是DeepLink，以fire://开头
            val idx = temp[1].indexOf("&extra_payload")
            if (idx >= 0 && idx <= temp[1].length) {
                val dl = temp[1].substring(0, idx)
                if (!dl.isNullOrEmpty()) {
                    val deepLink = Uri.parse(dl)
                    intent.setData(deepLink)
                    return parsePayload(intent, extrapayload, false)
                }
            }
            return false
        } catch (e: JSONException) {
            LogFacade.error(TAG, "parseVivo JSONException: ${e.message}")
            false
        } catch (e: UnsupportedOperationException) {
            LogFacade.error(TAG, "parseVivo UnsupportedOperationException: ${e.message}")
            false
        } catch (e: Exception) {
            LogFacade.error(TAG, "parseVivo Exception: ${e.message}")
            false
        }
    }

    private const val KEY_OPPO_WRAPPER = "oppo_wrapper"

    /**
     * extras 中 oppo_wrapper 对应负载json字符串
     */
    private fun parseOppoIntent(intent: Intent): Boolean {
        val extras = intent.extras ?: return false
        // Defaulting to "" and checking isNullOrBlank rejects both a missing key and an empty
        // wrapper.
        val extraString = extras.getString(KEY_OPPO_WRAPPER, "")
        if (extraString.isNullOrBlank()) {
            return false
        }
        return try {
            // This format carries no URI, so true lets payload.extra supply intent.data.
            parsePayload(intent, extraString, true)
        } catch (e: JSONException) {
            LogFacade.error(TAG, "parseOppo JSONException: ${e.message}")
            false
        } catch (e: UnsupportedOperationException) {
            LogFacade.error(TAG, "parseOppo UnsupportedOperationException: ${e.message}")
            false
        } catch (e: Exception) {
            LogFacade.error(TAG, "parseOppo Exception: ${e.message}")
            false
        }
    }

    /**
     * intent.data中获取Uri信息，具体构成规则如下（同华为）：
     *
     * 格式：Scheme://Host:Port/Path?Extra_key=Extra_value
     *
     * 例如：
     *
     * @Scheme=vivopush
     * @Path=/deep_link
     * @Parameter=key_extra=string
     */
    private fun parseVivoIntent(intent: Intent): Boolean {
        // Same algorithm as the hwpush parser, but matched on the vivopush prefix. The deep link
        // is the text between key_extra= and &extra_payload, and extra_payload holds the JSON.
        val uri = intent.data ?: return false
        val uriString = uri.toString()

        if (!uriString.startsWith("vivopush://sg.bigo.fire/deep_link?key_extra=fire://")) {
            return false
        }

        val temp =
            uriString.split("key_extra=").toTypedArray()
        if (temp.size <= 1) return false
        return try {
            val extrapayload = uri.getQueryParameter("extra_payload")
            // A missing &extra_payload gives -1 here, which makes the method return false.
            val idx = temp[1].indexOf("&extra_payload")
            if (idx >= 0 && idx <= temp[1].length) {
                val dl = temp[1].substring(0, idx)
                if (!dl.isNullOrEmpty()) {
                    val deepLink = Uri.parse(dl)
                    // The deep link is kept as data, so false stops payload.extra from replacing
                    // it.
                    intent.setData(deepLink)
                    return parsePayload(intent, extrapayload, false)
                }
            }
            return false
        } catch (e: JSONException) {
            LogFacade.error(TAG, "parseVivo JSONException: ${e.message}")
            false
        } catch (e: UnsupportedOperationException) {
            LogFacade.error(TAG, "parseVivo UnsupportedOperationException: ${e.message}")
            false
        } catch (e: Exception) {
            LogFacade.error(TAG, "parseVivo Exception: ${e.message}")
            false
        }
    }

    /**
     * 其中：key_message是对应的参数，为 MiPushMessage，其 content 为负载json字符串
     */
    private fun parseXiaomiIntent(intent: Intent): Boolean {
        val extras = intent.extras
        if (extras != null) {
            // Reads the raw bundle value. The is-check below also rejects a missing key, because
            // null is not a MiPushMessage.
            val miMessage = extras["key_message"]
            if (miMessage !is MiPushMessage) {
                return false
            }

            // The message content is the JSON payload. true lets payload.extra become intent.data,
            // because this format has no URI of its own.
            return parsePayload(intent, miMessage.content, true)
        }
        return false
    }


    /**
     * 为离线拉起的Activity，添加对应的push参数
     *
     * 支持解析push 参数到intent中
     *
     * @param payloadStr 负载json字符串
     * @param needSetDataUri 是否需要根据payload.extra中的深度链接设置intent.data
     * @return true 表示解析成功，false 表示解析失败
     */
    private fun parsePayload(
        intent: Intent?,
        payloadStr: String?,
        needSetDataUri: Boolean = false
    ): Boolean {
        // Empty or null input returns false before the intent is touched.
        if (payloadStr.isNullOrEmpty() || intent == null) {
            LogFacade.error(TAG, "parsePushParmas(), payloadStr or intent is null")
            return false
        }
        LogFacade.debug(TAG, "parseThirdPushParmas(), intent = ${intent}, payloadStr = $payloadStr")

        // A null result means the JSON could not be turned into a payload, and the intent keeps
        // its extras unchanged.
        val payload = PushPayload.parse(payloadStr)
        if (payload == null) {
            LogFacade.error(TAG, "parse payload failed.")
            return false
        }

        // Data is replaced only when requested and only for a non-empty extra. Otherwise any URI
        // already set by the caller stays.
        if (needSetDataUri) {
            if (!payload.extra.isNullOrEmpty()) {
                intent.setData(Uri.parse(payload.extra))
            }
        }

        // The keys written here match those in buildDefaultDeeplinkIntent, so the receiving screen
        // sees one shape for online and offline pushes, differing only in key_online.
        val reserved = PushPayloadReserved.parse(payload.reserved)
        intent.putExtra("key_poster_uid", reserved.posterUid)
        intent.putExtra("key_push_id", payload.pushId)
        intent.putExtra("key_seq_id", reserved.seqId)
        intent.putExtra("key_track_id", reserved.trackId)
        intent.putExtra("key_txt_type", reserved.txtType)
        intent.putExtra("key_online", false)
        return true
    }
}
