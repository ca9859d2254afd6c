/*
 * Caches an upload auth token and hands it to a callback, requesting a new one through TitanSdk
 * once the cached one has expired. Only a successful response updates the cached token, fetch
 * second and lifetime.
 */
package token

import app.log.LogFacade
import app.proto.message.PcsGetUploadAuthToken
import linkd.RequestCallback
import titan.TitanSdk
import sg.bigo.common.TimeUtils

object TokenManager {

    private const val TAG = "TokenManager"

    private var token: String? = ""
    private var startTime = 0

    // unit: second
    private var duration = 0

    fun fetchToken(result: (String?) -> Unit) {
        // Initially startTime and duration are 0, so the first call always requests. Example:
        // fetched at second 1000 with duration 600, calls up to second 1600 reuse the token and
        // second 1601 refetches.
        var invalid = (System.currentTimeMillis() / 1000).toInt() > startTime + duration

        if (invalid) {
            requestToken(result)
        } else {
            result(token)
        }
    }

    private fun requestToken(result: (String?) -> Unit) {
        PcsGetUploadAuthToken().apply {
            setAppId(93)
            setType(1)
            LogFacade.info(TAG, "getTokenInternal req: $this")
        }.let {
            TitanSdk.getInstance().lbsLinkd.sendRequest(it, object : RequestCallback<GetUploadAuthTokenRes>() {
                override fun onResponse(response: GetUploadAuthTokenRes?) {
                    // the response carries the upload token, so only non-secret fields are logged
                    LogFacade.info(TAG, "getTokenInternal res: seqId=${response?.seqId}, resCode=${response?.resCode}, duration=${response?.duration}")
                    if (response == null || response.resCode != 0) {
                        // Failures report an empty string and leave the cache untouched, so the
                        // next call tries again.
                        result("")
                        return
                    }

                    token = response.uploadToken
                    startTime = (System.currentTimeMillis() / 1000).toInt()
                    duration = response.duration

                    result(token)

                }

                override fun onFailure(code: Int) {
                    result("")
                }
            })
        }
    }
}
