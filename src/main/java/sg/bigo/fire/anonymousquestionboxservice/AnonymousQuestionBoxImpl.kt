package sg.bigo.fire.anonymousquestionboxservice

import app.log.LogFacade
import app.net.packet.SeqUriMessage
import app.prefs.AppPref
import app.question.UserDataSource
import app.question2.AnonymousQuestionState
import kotlinx.coroutines.suspendCancellableCoroutine
import linkd.RequestCallback
import sg.bigo.fire.anonymousquestionboxserviceapi.proto.GetAnonymouslySummaryReq
import sg.bigo.fire.anonymousquestionboxserviceapi.proto.GetAnonymouslySummaryRes
import sg.bigo.fire.anonymousquestionboxserviceapi.proto.GetUserAnonymouslyMailReq
import sg.bigo.fire.anonymousquestionboxserviceapi.proto.GetUserAnonymouslyMailRes
import sg.bigo.fire.anonymousquestionboxserviceapi.proto.UserAnonymouslyMailInfo
import titan.TitanSdk
import kotlin.coroutines.resume

/**
 * The anonymous question box, asked of the server: the user's own box for the conversation
 * list's question-box row, and anyone's box for their profile.
 */
class AnonymousQuestionBoxImpl : UserDataSource {

    /** The user's box; an empty state when the server can't be asked. */
    override suspend fun fetchSummary(): AnonymousQuestionState {
        val res = request<GetAnonymouslySummaryRes>(GetAnonymouslySummaryReq().apply { uid = AppPref.instance.uid })
        return AnonymousQuestionState().apply {
            if (res != null && res.rescode == RES_OK) {
                secondaryCount = res.summary.myAskCount.toInt()
                primaryCount = res.summary.noReplyCount.toInt()
                items.addAll(res.summary.askVec)
            }
        }
    }

    /** The box of user [id]; null when the server can't be asked or answers an error. */
    override suspend fun fetchDetail(id: Long): UserAnonymouslyMailInfo? {
        val req = GetUserAnonymouslyMailReq().apply {
            uid = AppPref.instance.uid
            ownerUid = id
        }
        val res = request<GetUserAnonymouslyMailRes>(req)
        return if (res != null && res.rescode == RES_OK) res.mailInfo else null
    }

    private suspend inline fun <reified T : SeqUriMessage> request(req: SeqUriMessage): T? =
        suspendCancellableCoroutine { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, object : RequestCallback<SeqUriMessage>(T::class.java) {
                override fun onResponse(res: SeqUriMessage) {
                    continuation.resume(res as? T)
                }

                override fun onError(errorCode: Int) {
                    LogFacade.error(TAG, "$req failed: $errorCode")
                    if (!continuation.isCancelled) continuation.resume(null)
                }
            })
        }

    companion object {
        private const val TAG = "AnonymousQuestionBox"
        private const val RES_OK = 200
    }
}
