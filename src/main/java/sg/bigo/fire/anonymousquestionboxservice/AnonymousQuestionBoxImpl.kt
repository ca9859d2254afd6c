package sg.bigo.fire.anonymousquestionboxservice

import app.event.EventCenter
import app.log.LogFacade
import app.net.packet.SeqUriMessage
import app.prefs.AppPref
import app.question.UserDataSource
import app.question2.AnonymousQuestionState
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import linkd.ProtoCallback
import linkd.RequestCallback
import questionbox.AnonymousQuestionBoxListener
import sg.bigo.fire.anonymousquestionboxserviceapi.proto.AskAnonymouslyPushEvent
import sg.bigo.fire.anonymousquestionboxserviceapi.proto.GetAskAnonymouslySummaryReq
import sg.bigo.fire.anonymousquestionboxserviceapi.proto.GetAskAnonymouslySummaryRes
import sg.bigo.fire.anonymousquestionboxserviceapi.proto.GetUserAnonymouslyMailInfoReq
import sg.bigo.fire.anonymousquestionboxserviceapi.proto.GetUserAnonymouslyMailInfoRes
import sg.bigo.fire.anonymousquestionboxserviceapi.proto.UserAnonymouslyMailInfo
import titan.TitanSdk

/**
 * The anonymous question box over the link: the current user's summary, a user's question box,
 * and the box's pushes, handed on to every AnonymousQuestionBoxListener through EventCenter.
 */
class AnonymousQuestionBoxImpl : UserDataSource {

    companion object {
        private const val TAG = "AnonymousQuestionBoxImpl"
        private const val APP_ID = 93

        private val pushRegistered = AtomicBoolean(false)

        private val pushHandler = object : ProtoCallback<AskAnonymouslyPushEvent>() {
            override fun onPush(push: AskAnonymouslyPushEvent) {
                LogFacade.debug(TAG, "onPush: $push")
                EventCenter.getService(AnonymousQuestionBoxListener::class.java)
                    .onAnonymousQuestionBoxEvent(push)
            }
        }
    }

    init {
        // The service may be created more than once; the push is taken by one handler only.
        if (pushRegistered.compareAndSet(false, true)) {
            TitanSdk.getInstance().lbsLinkd.addPushHandler(AskAnonymouslyPushEvent.URI, pushHandler)
        }
    }

    /**
     * A failed request gives an empty summary (no counts, no carousel).
     */
    override suspend fun fetchSummary(): AnonymousQuestionState {
        val req = GetAskAnonymouslySummaryReq().apply {
            appId = APP_ID
            uid = AppPref.instance.uid
        }
        val res = send(req, GetAskAnonymouslySummaryRes::class.java)
        LogFacade.debug(TAG, "fetchSummary(), req-> $req, res-> $res")
        val state = AnonymousQuestionState()
        if (res != null && res.rescode == 200) {
            state.primaryCount = res.noReplyCount.toInt()
            state.secondaryCount = res.myAskCount.toInt()
            state.items.addAll(res.askVec)
        }
        return state
    }

    /**
     * The question box of user id, or null when the request fails.
     */
    override suspend fun fetchDetail(id: Long): UserAnonymouslyMailInfo? {
        val req = GetUserAnonymouslyMailInfoReq().apply {
            appId = APP_ID
            uid = id
        }
        val res = send(req, GetUserAnonymouslyMailInfoRes::class.java)
        LogFacade.debug(TAG, "fetchDetail(), req-> $req, res-> $res")
        return res?.takeIf { it.rescode == 200 }?.mailInfo
    }

    private suspend fun <E : SeqUriMessage> send(req: SeqUriMessage, resClass: Class<E>): E? =
        suspendCancellableCoroutine { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, object : RequestCallback<E>(resClass) {
                override fun onResponse(res: E) {
                    if (continuation.isActive) {
                        continuation.resume(res)
                    }
                }

                override fun onError(errorCode: Int) {
                    LogFacade.error(TAG, "send $req, onError: $errorCode")
                    if (continuation.isActive) {
                        continuation.resume(null)
                    }
                }
            })
        }
}
