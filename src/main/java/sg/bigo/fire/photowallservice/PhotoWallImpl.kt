/*
 * Implements PhotoWallService by turning each call into one request packet sent over TitanSdk's
 * lbsLinkd connection, suspending until a per-request callback resumes the coroutine. Every
 * network method takes the same path: build and log the request, read helper, send inside
 * suspendCancellableCoroutine, cast the resumed message to the expected response type, log it and
 * map it to a return value. A null response, which the callbacks deliver on a send error, becomes
 * null, -1, 0, false or an empty list depending on the method. checkCanUploadPhoto consults
 * getAuthStatus, which reads the user's school record, before asking the server about the upload
 * limit.
 */
package sg.bigo.fire.photowallservice

import photowall.service.PhotoWallService
import kotlinx.coroutines.suspendCancellableCoroutine
import app.log.LogFacade
import app.proto.message.PhotoBaseInfo
import app.net.packet.SeqUriMessage
import photowall.BatchGetPhotoWallNotifyReq
import photowall.BatchGetPhotoWallNotifyRes
import photowall.BatchGetRecommendPhotoWallAck
import photowall.BatchGetRecommendPhotoWallReq
import photowall.GetNewPhotoWallEventCountReq
import photowall.GetNewPhotoWallEventCountRes
import photowall.PhotoWallBatchGetPhotoInfosByPhotoIdsReq
import photowall.PhotoWallBatchGetPhotoInfosByPhotoIdsRes
import photowall.PhotoWallBatchGetUserPhotoBaseInfoByUidReq
import photowall.PhotoWallBatchGetUserPhotoBaseInfoByUidRes
import photowall.PhotoWallDeletePhotoReq
import photowall.PhotoWallDeletePhotoRes
import photowall.PhotoWallGetUserPhotoInfoByUidReq
import photowall.PhotoWallGetUserPhotoInfoByUidRes
import photowall.PhotoWallLikePhotoReq
import photowall.PhotoWallLikePhotoRes
import photowall.PhotoWallMarkPhotoReq
import photowall.PhotoWallMarkPhotoRes
import photowall.PhotoWallUploadPhotoCheckReq
import photowall.PhotoWallUploadPhotoCheckRes
import photowall.PhotoWallUploadPhotoReq
import photowall.PhotoWallUploadPhotoRes
import app.prefs.AppPref
import app.photowall.result.PhotoInfoByUidResult
import app.photowall.result.PhotoInfoResult
import app.photowall.result.PhotoRecommendResult
import app.photowall.result.PhotoWallNotifyResult
import services.ServiceLocator
import sg.bigo.fire.photowallserviceapi.PhotoInfo
import sg.bigo.fire.photowallserviceapi.PhotoWallMarkOpType
import sg.bigo.fire.photowallserviceapi.result.AuthStatus
import sg.bigo.fire.photowallserviceapi.result.CheckCanUploadPhotoResult
import app.titan.SharedInstance
import titan.TitanSdk
import userinfo.UserInfoService

class PhotoWallImpl : PhotoWallService {

    /**
     * Tag for the debug lines in this class; the callbacks log their errors under a tag of their
     * own.
     */
    val TAG = "PhotoWallImpl"

    val helper: SharedInstance
        get() = SharedInstance.instance

    /**
     * Sends a delete request for photoId and returns true only for a resCode of 200; when the send
     * fails the response is null, and null?.resCode == 200 is false.
     */
    override suspend fun checkPhotoWallAccess(photoId: Long): Boolean {

        val req = PhotoWallDeletePhotoReq().apply {
            this.photoId = photoId
        }

        LogFacade.debug(TAG, "deletePhoto req:$req")

        // Reading helper only calls SharedInstance.instance and drops the value, so that call
        // happens before every send below.
        helper
        // Suspends until DeletePhotoCallback resumes with the response or with null; the cast to
        // the nullable response type lets null through, while a message of any other type would
        // throw ClassCastException. The other methods cast the same way.
        val res = suspendCancellableCoroutine<SeqUriMessage?> {
            TitanSdk.getInstance().lbsLinkd.send(req, DeletePhotoCallback(it, req))
        } as PhotoWallDeletePhotoRes?

        LogFacade.debug(TAG, "deletePhoto res:$res")

        return res?.resCode == 200
    }

    /**
     * Requests one page of pageSize recommended photo walls; any non-null response is wrapped with
     * its rescode and list, whatever that code is, so the caller has to inspect it.
     */
    override suspend fun getPhotoWallPage(pageSize: Int): PhotoRecommendResult? {
        val req = BatchGetRecommendPhotoWallReq().apply {
            setPageSize(pageSize)
        }

        LogFacade.debug(TAG, "getRecommendPhotoWall req: $req")

        helper
        val res = suspendCancellableCoroutine<SeqUriMessage?> {
            TitanSdk.getInstance().lbsLinkd.send(req, RecommendPhotoWallCallback(it, req))
        } as BatchGetRecommendPhotoWallAck?

        LogFacade.debug(TAG, "getRecommendPhotoWall res: $res")
        if (res == null) {
            return null
        } else {
            return PhotoRecommendResult(res.rescode, res.recommendPhotowallList)
        }
    }

    /**
     * Looks up photos by id, copying the ids into a mutable list for the request. res.infos is
     * returned without a resCode check, and null only means that the send failed.
     */
    override suspend fun getPhotoWallInfos(list: List<Long>): Map<Long, PhotoInfo>? {
        val req = PhotoWallBatchGetPhotoInfosByPhotoIdsReq().apply {
            setQueryPhotoIds(list.toMutableList())
        }

        LogFacade.debug(TAG, "getPhotoInfosByPhotoIds req: $req")

        helper
        val res = suspendCancellableCoroutine<SeqUriMessage?> {
            TitanSdk.getInstance().lbsLinkd.send(req, PhotoInfosByIdsCallback(it, req))
        } as PhotoWallBatchGetPhotoInfosByPhotoIdsRes?

        LogFacade.debug(TAG, "getPhotoInfosByPhotoIds res: $res")

        if (res == null) {
            return null
        } else {
            return res.infos
        }
    }

    /**
     * Sends the mark operation as type.value with its score, then returns the server's resCode as
     * is, or -1 when no response arrived.
     */
    override suspend fun markPhoto(
        ownerUid: Long,
        photoId: Long,
        type: PhotoWallMarkOpType,
        score: Int
    ): Int {
        val req = PhotoWallMarkPhotoReq().apply {
            this.photoId = photoId
            this.photoOwner = ownerUid
            this.markOpType = type.value
            this.score = score
        }

        LogFacade.debug(TAG, "markPhoto req: $req")

        helper
        val res = suspendCancellableCoroutine<SeqUriMessage?> {
            TitanSdk.getInstance().lbsLinkd.send(req, MarkPhotoCallback(it, req))
        } as PhotoWallMarkPhotoRes?

        LogFacade.debug(TAG, "markPhoto res: $res")
        if (res == null) {
            return -1
        } else {
            return res.resCode
        }
    }

    /**
     * Sends an upload request carrying the photo URL, width and height, and wraps the resCode and
     * photoInfo of any response; null means the send failed.
     */
    override suspend fun getPhotoList(path:String,width:Int,height:Int): PhotoInfoResult? {
        val req = PhotoWallUploadPhotoReq().apply {
            photoUrl = path
            photoWidth=width
            photoHeight=height
        }

        LogFacade.debug(TAG, "uploadPhoto req: $req")

        helper
        val res = suspendCancellableCoroutine<SeqUriMessage?> {
            TitanSdk.getInstance().lbsLinkd.send(req, UploadPhotoCallback(it, req))
        } as PhotoWallUploadPhotoRes?

        LogFacade.debug(TAG, "uploadPhoto res: $res")
        if (res == null) {
            return null
        } else {
            return PhotoInfoResult(res.resCode, res.photoInfo)
        }
    }

    /**
     * The result carries the server's nextOffset alongside resCode and photoInfos, and any
     * non-null response is wrapped whatever its code.
     */
    override suspend fun getUserPhotoWallInfo(
        queryUid: Long,
        offset: Int,
        count: Int
    ): PhotoInfoByUidResult? {
        val req = PhotoWallGetUserPhotoInfoByUidReq().apply {
            this.queryUid = queryUid
            this.offset = offset
            this.count = count
        }

        LogFacade.debug(TAG, "getUserPhotoWallInfo req: $req")

        helper
        val res = suspendCancellableCoroutine<SeqUriMessage?> {
            TitanSdk.getInstance().lbsLinkd.send(req, UserPhotoWallInfoCallback(it, req))
        } as PhotoWallGetUserPhotoInfoByUidRes?

        LogFacade.debug(TAG, "getUserPhotoWallInfo res: $res")
        if (res == null) {
            return null
        } else {
            return PhotoInfoByUidResult(res.resCode, res.nextOffset, res.photoInfos)
        }
    }

    /**
     * Sends a like request for the owner's photo and returns the response's resCode rather than a
     * value read from a count field; -1 when the send failed.
     */
    override suspend fun getPhotoLikeCount(ownerUid: Long, photoId: Long): Int {

        val req = PhotoWallLikePhotoReq().apply {
            this.photoId = photoId
            this.photoOwner = ownerUid
        }

        LogFacade.debug(TAG, "likePhoto req: $req")

        helper
        val res = suspendCancellableCoroutine<SeqUriMessage?> {
            TitanSdk.getInstance().lbsLinkd.send(req, LikePhotoCallback(it, req))
        } as PhotoWallLikePhotoRes?

        LogFacade.debug(TAG, "likePhoto res: $res")

        if (res == null) {
            return -1
        } else {
            return res.resCode
        }
    }

    /**
     * Only a rescode of 200 yields newEventCount; a failed send and any other code both yield 0,
     * so 0 cannot tell an empty count from an error.
     */
    override suspend fun getPhotoWallCount(uid: Long): Int {

        val req = GetNewPhotoWallEventCountReq().apply {
            setTargetUid(uid)
            // The same fixed app id is sent in getPhotoWallRank.
            setAppId(93)

        }

        LogFacade.debug(TAG, "getNewPhotoWallEventCount req:$req")

        helper
        val res = suspendCancellableCoroutine<SeqUriMessage?> {
            TitanSdk.getInstance().lbsLinkd.send(req, NewEventCountCallback(it, req))
        } as GetNewPhotoWallEventCountRes?

        LogFacade.debug(TAG, "getNewPhotoWallEventCount res:$res")

        if (res?.rescode == 200) {
            return res.newEventCount
        } else {
            return 0
        }
    }

    /**
     * The result always carries a list: the notify entries for resCode 200, otherwise an empty
     * ArrayList, with resCode 0 when no response arrived. Example: a response with resCode 500
     * gives code 500 and an empty list.
     */
    override suspend fun getPhotoWallRank(offset: Int, count: Int): PhotoWallNotifyResult? {

        val req = BatchGetPhotoWallNotifyReq().apply {

            setAppId(93)
            setOffset(offset)
            setCount(count)

        }

        LogFacade.debug(TAG, "getPhotoWallNotify req:$req")

        helper
        val res = suspendCancellableCoroutine<SeqUriMessage?> {
            TitanSdk.getInstance().lbsLinkd.send(req, PhotoWallNotifyCallback(it, req))
        } as BatchGetPhotoWallNotifyRes?

        LogFacade.debug(TAG, "getPhotoWallNotify res:$res")

        val list = if (res?.resCode == 200) {
            res.notifyInfos
        } else {
            ArrayList()
        }
        return PhotoWallNotifyResult(res?.resCode ?: 0, list)
    }

    /**
     * queryUids, offset, count and orderType go out as four separate lists, each copied into a
     * mutable list. The map is returned only for resCode 200; otherwise the result is null.
     */
    override suspend fun getPhotoWallGroups(
        queryUids: List<Long>,
        offset: List<Int>,
        count: List<Int>,
        orderType: List<Int>
    ): Map<Long, List<PhotoBaseInfo>>? {
        val req = PhotoWallBatchGetUserPhotoBaseInfoByUidReq().apply {
            setQueryUids(queryUids.toMutableList())
            setOffset(offset.toMutableList())
            setCount(count.toMutableList())
            setOrderType(orderType.toMutableList())
        }

        LogFacade.debug(TAG, "getPhotoWallByUid uri:7340  req:$req")

        helper
        val res = suspendCancellableCoroutine<SeqUriMessage?> {
            TitanSdk.getInstance().lbsLinkd.send(req, PhotoWallByUidCallback(it, req))
        } as PhotoWallBatchGetUserPhotoBaseInfoByUidRes?

        LogFacade.debug(TAG, "getPhotoWallByUid uri:7596 " + " res:$res")

        if (res != null && res.resCode == 200) {
            return res.uid2PhotoBaseInfos
        } else {
            return null
        }
    }

    /**
     * 上传接口 检查上传数量是否达到限制
     * */
    suspend fun checkUploadHitMaxLimit(): Boolean {
        // The request is sent with default field values only.
        val req = PhotoWallUploadPhotoCheckReq().apply {

        }
        LogFacade.debug(TAG, "checkCanUploadPhoto req:$req")

        helper
        val res = suspendCancellableCoroutine<SeqUriMessage?> {
            TitanSdk.getInstance().lbsLinkd.send(req, CheckUploadHitCallback(it, req))
        } as PhotoWallUploadPhotoCheckRes?

        LogFacade.debug(TAG, "checkCanUploadPhoto res:$res")

        // True only for resCode 200; checkCanUploadPhoto maps true to OK, and false, which
        // includes a failed send, to COUNT_LIMIT.
        return res?.resCode == 200
    }


    /**
     * Authorization is checked first, so NOT_AUTH, AUTHING and AUTH_FAILED return without any
     * network request; every other status goes on to the server limit check.
     */
    override suspend fun checkCanUploadPhoto(): CheckCanUploadPhotoResult {
        val authStatus = getAuthStatus()
        when (authStatus) {
            AuthStatus.NOT_AUTH -> {  //未授权

                return CheckCanUploadPhotoResult.NOT_AUTH
            }
            AuthStatus.AUTHING -> {  //授权中

                return CheckCanUploadPhotoResult.AUTHING
            }
            AuthStatus.AUTH_FAILED -> {   //授权失败

                return CheckCanUploadPhotoResult.AUTH_FAILED
            }
            else -> {
                //其他授权成功的状态
            }
        }

        return if (checkUploadHitMaxLimit()) {
            CheckCanUploadPhotoResult.OK
        } else {
            CheckCanUploadPhotoResult.COUNT_LIMIT
        }
    }

    /**
     * A missing UserInfoService, missing info or missing school record leaves userSchoolId null,
     * and the method then returns AUTH_SUCCESS.
     */
    override suspend fun getAuthStatus(): AuthStatus {
        val userExtraInfo =
            ServiceLocator.get(UserInfoService::class.java)?.getUserBaseInfo(
                AppPref.instance.uid, mergeFromServer = true
            )
        LogFacade.debug(TAG, "getAuthStatus: $userExtraInfo")
        val userSchoolId: Long? = userExtraInfo?.userSchool?.schoolId
        // The comparison holds only when the info and its userSchool are non-null and schoolId is
        // 0, so the !! on the next line cannot throw.
        if (userSchoolId == 0L) {//学校id为0时根据认证状态判断
            val userSchool = userExtraInfo!!.userSchool!!
            // authStatus 0 or 9 gives NOT_AUTH, 2 gives AUTHING and 3 gives AUTH_FAILED; any other
            // value, such as 1, falls through to AUTH_SUCCESS.
            when {
                userSchool.authStatus.toInt() == 0 ||
                        userSchool.authStatus.toInt() == 9 -> {
                    //未授权
                    return AuthStatus.NOT_AUTH
                }
                userSchool.authStatus.toInt() == 2 -> {
                    //授权中
                    return AuthStatus.AUTHING
                }
                userSchool.authStatus.toInt() == 3 -> {
                    //授权失败
                    return AuthStatus.AUTH_FAILED
                }
            }
        }

        return AuthStatus.AUTH_SUCCESS
    }


}
