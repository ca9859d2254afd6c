package app.token

import app.log.LogFacade
import app.proto.message.PcsGetUploadAuthToken
import linkd.RequestCallback
import titan.TitanSdk
import token.GetUploadAuthTokenRes

/** Registered in ServiceLocator for [TokenProvider]: asks the server for an upload token. */
class TokenManager : TokenProvider {

    override fun getAuthToken(uid: Long, url: String, listener: TokenListener) {
        val req = PcsGetUploadAuthToken().apply {
            setAppId(93)
            setType(1)
        }
        TitanSdk.getInstance().lbsLinkd.sendRequest(req, object : RequestCallback<GetUploadAuthTokenRes>() {
            override fun onResponse(response: GetUploadAuthTokenRes?) {
                LogFacade.info(TAG, "token for $url: resCode=${response?.resCode}, duration=${response?.duration}")
                if (response == null || response.resCode != 0) {
                    listener.onError(response?.resCode ?: RES_NO_ANSWER)
                } else {
                    listener.onSuccess(response.resCode, response.uploadToken.orEmpty(), response.duration)
                }
            }

            override fun onFailure(code: Int) {
                listener.onError(code)
            }
        })
    }

    companion object {
        private const val TAG = "UploadToken"
        private const val RES_NO_ANSWER = -1
    }
}
