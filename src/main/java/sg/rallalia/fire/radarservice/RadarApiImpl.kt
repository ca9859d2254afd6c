/*
 * Wraps the radar service's relation, follow-list and blacklist requests as suspend functions over
 * the link client held by TitanSdk. Each public method builds a request message, fills in its
 * fields, logs it, sends it through the private sendLinkd extension and logs the reply. sendLinkd
 * turns the callback-based send into a suspension that resumes with the typed response, or with
 * null on error, so a failed send always reaches callers as null. Most methods then keep a result
 * only when rescode is 200, while fetchRadarList, fetchConfig and fetchPageResult return the raw
 * response. isBlacklisted also fires follow or unfollow events on success.
 */
package sg.rallalia.fire.radarservice

import app.event.EventCenter
import push.GuideDialogService
import app.log.LogFacade
import linkd.RequestCallback
import app.net.packet.SeqUriMessage
import app.prefs.AppPref
import app.linkd3.LbsLinkd
import titan.TitanSdk
import app.proto.message.PcsRelationListRes
import app.radar.RadarBlacklistApi
import app.radar.RadarBlacklistListener
import app.titan.SharedInstance
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import services.ServiceLocator
import sg.bigo.fire.radarserviceapi.proto.BatchGetStudyAbroadAck
import sg.bigo.fire.radarserviceapi.proto.BatchGetStudyAbroadReq
import sg.bigo.fire.radarserviceapi.proto.BlackListCheckReq
import sg.bigo.fire.radarserviceapi.proto.BlackListCheckRes
import sg.bigo.fire.radarserviceapi.proto.BlackListUpdateReq
import sg.bigo.fire.radarserviceapi.proto.BlackListUpdateRes
import sg.bigo.fire.radarserviceapi.proto.BlackOptionType
import sg.bigo.fire.radarserviceapi.proto.BlackType
import sg.bigo.fire.radarserviceapi.proto.GetNewFollowCountReq
import sg.bigo.fire.radarserviceapi.proto.GetNewFollowCountRes
import sg.bigo.fire.radarserviceapi.proto.GetNewFollowListReq
import sg.bigo.fire.radarserviceapi.proto.GetNewFollowListRes
import sg.bigo.fire.radarserviceapi.proto.GetRelationReq
import sg.bigo.fire.radarserviceapi.proto.GetRelationRes
import sg.bigo.fire.radarserviceapi.proto.RelationCheckReq
import sg.bigo.fire.radarserviceapi.proto.RelationCheckRes
import sg.bigo.fire.radarserviceapi.proto.RelationListReq
import sg.bigo.fire.radarserviceapi.proto.RelationOpReq
import sg.bigo.fire.radarserviceapi.proto.RelationOpRes
import sg.bigo.fire.radarserviceapi.proto.RelationOpType
import sg.bigo.fire.radarserviceapi.proto.RelationOrderType
import sg.bigo.fire.radarserviceapi.proto.RelationType

/**
 * Holds no state of its own, so every call reads the uid and the link client fresh at the moment
 * it runs.
 */
class RadarApiImpl : RadarBlacklistApi{
    /**
     * Sends a GetRelationReq from sourceUid to the target uids and returns the server's relations
     * map. Both a null reply and any rescode other than 200 give null rather than an empty map, so
     * callers can tell a failure apart from an empty result.
     */
    override suspend fun queryBlackStates(sourceUid: Long, targetUids: List<Long>): Map<Long, Int>? {
        val req = GetRelationReq()
        req.appid = 93
        // toMutableList makes a new list, so later changes to targetUids don't reach the request.
        req.targetUids = targetUids.toMutableList()
        req.sourceUid = sourceUid
        LogFacade.debug("RadarApiImpl","getRelation requri:${GetRelationReq.uri} resuri:${GetRelationRes.URI}   req:$req")
        val res = getEvneRelManager().sendLinkd<GetRelationRes>(req)
        LogFacade.debug("RadarApiImpl","getRelation uri:${GetRelationRes.URI}  res:$res")
        return (res?.takeIf { it.rescode == 200 })?.relations
    }

    /**
     * Returns one page of targetUid's new-follow list, starting at offset and holding up to limit
     * entries. The rescode is not checked here, so callers must check it. The result is null only
     * when the send fails.
     */
    override suspend fun fetchRadarList(targetUid: Long, offset: Int, limit: Int): GetNewFollowListRes? {
        val req = GetNewFollowListReq()
        req.appid = 93
        req.targetUid = targetUid
        req.offset = offset
        req.limit = limit
        LogFacade.debug("RadarApiImpl","getNewRelationList uri:${GetNewFollowListReq.pcsUri}  req:$req")
        val res = getEvneRelManager().sendLinkd<GetNewFollowListRes>(req)
        LogFacade.debug("RadarApiImpl","getNewRelationList uri:${GetNewFollowListRes.URI}  res:$res")
        return res
    }

    /**
     * Unlike the other requests, this one sets no appid. The reply comes back unchecked and is
     * null only on a send error.
     */
    override suspend fun fetchConfig(pageSize: Int): BatchGetStudyAbroadAck? {
        val req = BatchGetStudyAbroadReq()
        req.pageSize = pageSize
        LogFacade.debug("RadarApiImpl","getRadarHotList uri:${BatchGetStudyAbroadReq.pcsUri}  req:$req")
        val res = getEvneRelManager().sendLinkd<BatchGetStudyAbroadAck>(req)
        LogFacade.debug("RadarApiImpl","getRadarHotList uri:${BatchGetStudyAbroadAck.pcsUri}  res:$res")
        return res
    }



    override suspend fun queryBlackMap(targetUids: List<Long>, blackType: BlackType): Map<Long, Int>? {
        val req = BlackListCheckReq()
        req.appid = 93
        req.blackUids = targetUids.toMutableList()
        // The checking uid is the stored current user, not a parameter, so the map answers for
        // whoever is logged in.
        req.uid = AppPref.instance.uid
        req.blackType = blackType.value
        LogFacade.debug("RadarApiImpl","getBlackListCheck req:$req")
        val res = getEvneRelManager().sendLinkd<BlackListCheckRes>(req)
        LogFacade.debug("RadarApiImpl","getBlackListCheck res:$res")
        return (res?.takeIf { it.rescode == 200 })?.blackUidMap
    }



    /**
     * Adds or removes targetUids in the current user's blacklist of blackType, as chosen by
     * blackOptionType.
     */
    override suspend fun updateBlack(
        targetUids: List<Long>,
        blackType: BlackType,
        blackOptionType: BlackOptionType
    ) : Boolean {
        val req = BlackListUpdateReq()
        req.appid = 93
        req.uid = AppPref.instance.uid
        req.blackType = blackType.value
        req.opType = blackOptionType.value
        req.blackUids = targetUids.toMutableList()
        LogFacade.debug("RadarApiImpl","updateBlackUsers req:$req")
        val res = getEvneRelManager().sendLinkd<BlackListUpdateRes>(req)
        LogFacade.debug("RadarApiImpl","updateBlackUsers res:$res")
        // A null reply compares as false here, so both a send error and a non-200 rescode return
        // false.
        return  res?.rescode == 200
    }

    /**
     * Applies relation operation opType from the stored current uid to targetUid and returns true
     * only on rescode 200.
     */
    override suspend fun isBlacklisted(targetUid: Long, opType: Int): Boolean {
        val req = RelationOpReq()
        req.appid = 93
        req.targetUid = targetUid
        req.sourceUid = AppPref.instance.uid
        req.opType = opType
        LogFacade.debug("RadarApiImpl","getRelationList uri:${RelationListReq.URI}  req:$req")
        val res = getEvneRelManager().sendLinkd<RelationOpRes>(req)
        LogFacade.debug("RadarApiImpl","relationOpReq res:$res")
        // 仅关注时触发
        if (res?.rescode == 200 && opType == RelationOpType.FOLLOW.value) {
            val service = ServiceLocator.get(GuideDialogService::class.java)
            service?.checkNotificationPermission(3) {}
        }
        if (res?.rescode == 200){
            // Any successful opType other than FOLLOW is reported as onUnFollowSuccess.
            if(opType == RelationOpType.FOLLOW.value){
                EventCenter.getService(RadarBlacklistListener::class.java).onFollowSuccess(targetUid)
            }else{
                EventCenter.getService(RadarBlacklistListener::class.java).onUnFollowSuccess(targetUid)
            }
        }
        return res?.rescode == 200
    }

    /**
     * Returns a map from target uid to a Long check value for relationType, or null on a null
     * reply or a non-200 rescode.
     */
    override suspend fun queryRelations(
        sourceUid: Long,
        targetUids: List<Long>,
        relationType: RelationType
    ): Map<Long, Long>? {
        val req = RelationCheckReq()
        req.appid = 93
        req.targetUids = targetUids.toMutableList()
        req.sourceUid = sourceUid
        req.checkType = relationType.value
        LogFacade.debug("RadarApiImpl","getRelationCheckList requri:${RelationCheckReq.URI} resuri:${RelationCheckRes.URI}   req:$req")
        val res = getEvneRelManager().sendLinkd<RelationCheckRes>(req)
        LogFacade.debug("RadarApiImpl","getRelationCheckList uri:${RelationCheckRes.URI}  res:$res")
        return (res?.takeIf { it.rescode == 200 })?.checkRes
    }

    /**
     * followType goes into dataType, and the order is fixed to DSC, so offset counts from the top
     * of the descending list. The reply is returned without a rescode check.
     */
    override suspend fun fetchPageResult(
        followType:Int,targetUid: Long, offset: Int, limit: Int
    ): PcsRelationListRes? {
        val req = RelationListReq()
        req.appid = 93
        req.targetUid = targetUid
        req.dataType = followType
        req.orderType = RelationOrderType.DSC.value
        req.offset = offset
        req.limit = limit
        LogFacade.debug("RadarApiImpl","getRelationList uri:${RelationListReq.URI}  req:$req")
        val res = getEvneRelManager().sendLinkd<PcsRelationListRes>(req)
        LogFacade.debug("RadarApiImpl","getRelationList uri:${PcsRelationListRes.uriCode}  res:$res")
        return res
    }

    /**
     * Returns the new-follow count for targetUid only when rescode is 200, otherwise null.
     */
    override suspend fun getRelationCode(targetUid: Long) : Int? {
        val req = GetNewFollowCountReq()
        req.appid = 93
        req.targetUid = targetUid
        LogFacade.debug("RadarApiImpl","getNewRelationList uri:${GetNewFollowCountReq.pcsUri}  req:$req")
        val res = getEvneRelManager().sendLinkd<GetNewFollowCountRes>(req)
        LogFacade.debug("RadarApiImpl","getNewRelationList uri:${GetNewFollowCountRes.pcsUri}  res:$res")
        return res?.takeIf { it.rescode == 200 }?.count
    }





    // 发送请求并挂起, 出错时返回 null
    private suspend inline fun <reified T : SeqUriMessage> LbsLinkd.sendLinkd(req: SeqUriMessage): T? {
        // Suspends the caller until the callback fires once, either with the response or with an
        // error.
        return suspendCancellableCoroutine { continuation ->
            val callback = object : RequestCallback<SeqUriMessage>(T::class.java) {
                override fun onResponse(res: SeqUriMessage) {
                    // T is reified: the callback builds a T from the response, so the cast holds.
                    @Suppress("UNCHECKED_CAST")
                    continuation.resume(res as T)
                }
                // If the coroutine has already been cancelled, this returns without resuming.
                // Otherwise it resumes with null, which each caller treats as failure.
                override fun onError(errorcode: Int) {
                    LogFacade.error("EvneRelManagerEx","sendLinkd $req, onError: $errorcode")
                    if (continuation.isCancelled) return
                    continuation.resume(null)
                }
            }
            // Sends on the LbsLinkd this extension is called on, which at every call site here is
            // the result of getEvneRelManager().
            send(req, callback)
        }
    }

    /**
     * Each call fetches the link client TitanSdk holds rather than holding its own.
     */
    fun getEvneRelManager(): LbsLinkd = TitanSdk.getInstance().lbsLinkd

    companion object
}
