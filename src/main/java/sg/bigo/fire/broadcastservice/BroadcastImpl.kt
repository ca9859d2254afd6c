/*
 * Implements SocialDataSource by turning each call into one request object sent over TitanSdk's
 * lbsLinkd channel, suspending the calling coroutine until the callback answers. Each network
 * method follows the same path. It fills a request, usually with APP_ID and, where needed, the
 * current uid from AppPref, then logs it, sends it, and resumes the continuation with the response
 * or with null on timeout. It then logs the result and checks the response code. Most methods
 * treat only a code equal to CONST_200 as success and otherwise return null, false or an empty
 * default; the ad banner call expects 0 instead. The class keeps no state of its own, reading
 * shared values from singletons, and the delete call also pushes a change event through
 * EventCenter.
 */
package sg.bigo.fire.broadcastservice

import app.moment2.BannerInfo
import app.moment2.HighPraiseComment
import app.moment2.InteractionNumRes
import app.moment2.LikeInfo
import app.moment2.MainAggregationListRes
import app.moment2.MpPostInfo
import app.moment2.MpPostResource
import app.moment2.MpPostTag
import app.moment2.MpSendPostRes
import app.moment2.NormalPostListRes
import app.moment2.PostCommentDetail
import app.moment2.QueryInteractionRes
import app.event.EventCenter
import app.log.LogFacade
import app.post.proto.BatchQueryBestCommentReq
import app.post.proto.BatchQueryBestCommentRes
import app.post.proto.BatchQueryCommentReq
import app.post.proto.BatchQueryCommentRes
import app.post.proto.CommunityPictureViewRes
import app.post.proto.DeletePostReq
import app.post.proto.DeletePostRes
import app.post.proto.FireGetAdBannerReq
import app.post.proto.GetInteractionNumReq
import app.post.proto.GetMainAggregationListReq
import app.post.proto.GetNormalPostListReq
import app.post.proto.GetPostCommentNumReq
import app.post.proto.GetPostCommentNumRes
import app.post.proto.GetPostLikeNumReq
import app.post.proto.GetPostLikeNumRes
import app.post.proto.GetPostNewCountReq
import app.post.proto.GetPostNewCountRes
import app.post.proto.HelloGetAdBannerRes
import app.post.proto.MpCommunityPictureViewReq
import app.post.proto.PostExposeReq
import app.post.proto.PostExposeRes
import app.post.proto.PostLikeReq
import app.post.proto.PostLikeRes
import app.post.proto.QueryInteractionReq
import app.post.proto.QueryPostInfoReq
import app.post.proto.QueryPostInfoRes
import app.post.proto.QueryUserPostListReq
import app.post.proto.QueryUserPostListRes
import app.post.proto.SendPostReq
import app.post.proto.VoteOnReq
import app.post.proto.VoteOnRes
import app.config4.AppInfo
import app.prefs.AppPref
import app.titan.SharedInstance
import app.util7.ResourceUtils
import titan.TitanSdk
import linkd.RequestCallback
import sg.bigo.fire.R
import sg.bigo.fire.broadcastserviceapi.LikeOptionType
import sg.bigo.fire.broadcastserviceapi.LikeType
import sg.bigo.fire.broadcastserviceapi.PostPullType
import sg.bigo.fire.broadcastserviceapi.PostTagType
import sg.bigo.fire.broadcastserviceapi.PostType
import social.remote.EventListener
import social.remote.SocialDataSource
import userpost.PostListState
import userpost.UserPostListResult
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Holds no fields; each method builds its own request object and waits only on its own callback,
 * so methods do not depend on being called in any order.
 */
class BroadcastImpl : SocialDataSource {

    /**
     * Returns the shared SharedInstance singleton; each network method calls this just before
     * sending its request.
     */
    fun getRepository(): SharedInstance {
        return SharedInstance.instance
    }

    /**
     * Reads the logged-in uid from AppPref at every call, so each request gets whatever uid is
     * stored at the moment it is built.
     */
    fun getUid(): Long {
        return AppPref.instance.uid
    }

    //获取关注列表
    override suspend fun getUserInfo(
        startIndex: Long,
    ): NormalPostListRes? {
        // Requests one page of the list chosen by listType 2, beginning at startIndex; the caller
        // supplies the paging position.
        val req = GetNormalPostListReq().apply {
            this.startIndex = startIndex
            listType = 2
            appId = APP_ID
        }
        LogFacade.debug(TAG, "getFollowPostList req:${req}")
        getRepository()
        // Bridges the callback API into a suspend call: onResponse resumes with whatever object
        // arrives, possibly null, and onTimeout resumes with null, so the caller sees one nullable
        // result either way. The same bridge repeats in every method below.
        val response = suspendCancellableCoroutine<NormalPostListRes?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, object : RequestCallback<NormalPostListRes>() {
                override fun onResponse(res: NormalPostListRes?) {
                    continuation.resume(res)
                }

                override fun onTimeout() {
                    continuation.resume(null)
                }
            })
        }
        LogFacade.debug(TAG, "getFollowPostList res:$response")
        // A timeout and a non-200 rescode both become null, so callers cannot tell a network
        // timeout from a server-side rejection.
        if (response?.rescode == CONST_200) {
            return response
        }
        return null
    }

    //获取互动列表
    override suspend fun getRecommendPage(
        offset: Int,
        limit: Int,
    ): QueryInteractionRes? {
        // offset and limit are forwarded unchanged for paging, and the uid comes from AppPref
        // rather than from the caller.
        val req = QueryInteractionReq().apply {
            uid = getUid()
            appId = APP_ID
            this.offset = offset
            this.limit = limit
        }
        LogFacade.debug(TAG, "getInteractionList req:${req}")
        getRepository()
        val response = suspendCancellableCoroutine<QueryInteractionRes?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, object : RequestCallback<QueryInteractionRes>() {
                override fun onResponse(res: QueryInteractionRes?) {
                    continuation.resume(res)
                }

                override fun onTimeout() {
                    continuation.resume(null)
                }
            })
        }
        LogFacade.debug(TAG, "getInteractionList res:$response")
        if (response?.rescode == CONST_200) {
            return response
        }
        return null
    }

    //批量获取动态的最佳评论
    override suspend fun getContactsBatch(postIdList: List<Long>, topN: Int): Map<Long, List<HighPraiseComment>>? {
        // An empty id list returns an empty, non-null map without any network call, so null stays
        // reserved for a failed or timed-out request.
        if (postIdList.isEmpty()) {
            return LinkedHashMap()
        }
        val req = BatchQueryBestCommentReq().apply {
            uid = getUid()
            appId = APP_ID
            postIds = postIdList as MutableList<Long>
            // topN is forwarded as given; no bound is applied here.
            this.topN = topN
        }
        LogFacade.debug(TAG, "batchGetBestComment req:${req}")
        getRepository()
        val response = suspendCancellableCoroutine<BatchQueryBestCommentRes?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, object : RequestCallback<BatchQueryBestCommentRes>() {
                override fun onResponse(res: BatchQueryBestCommentRes?) {
                    continuation.resume(res)
                }

                override fun onTimeout() {
                    continuation.resume(null)
                }
            })
        }
        LogFacade.debug(TAG, "batchGetBestComment res:$response")
        if (response?.rescode == CONST_200) {
            // On success the server's postToTopComments map is returned directly, keyed by Long
            // ids, without copying or filtering.
            return response.postToTopComments
        }
        return null
    }

    //投票
    override suspend fun checkRelation(postId: Long, optionId: Int): Boolean {
        // Only postId, optionId and APP_ID are set on this request; no uid is added here.
        val req = VoteOnReq().apply {
            this.postId = postId
            this.optionId = optionId
            appId = APP_ID
        }
        LogFacade.debug(TAG, "vote req:${req}")
        getRepository()
        val response = suspendCancellableCoroutine<VoteOnRes?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, object : RequestCallback<VoteOnRes>() {
                override fun onResponse(res: VoteOnRes?) {
                    continuation.resume(res)
                }

                override fun onTimeout() {
                    continuation.resume(null)
                }
            })
        }
        LogFacade.debug(TAG, "vote res:$response")
        // True only when resCode equals 200; a timeout or any other code gives false.
        return response?.resCode == CONST_200
    }

    //更新动态或评论的点赞状态
    override suspend fun getLikeCount(objId: Long, likeOptionType: LikeOptionType, likeType: LikeType): Int? {
        // likeOptionType and likeType are converted to their wire values through .value before
        // sending, and the uid comes from AppPref.
        val req = PostLikeReq().apply {
            appId = APP_ID
            uid = getUid()
            this.objId = objId
            op = likeOptionType.value
            this.likeType = likeType.value
        }
        LogFacade.debug(TAG, "likePost req:${req}")
        getRepository()
        val response = suspendCancellableCoroutine<PostLikeRes?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, object : RequestCallback<PostLikeRes>() {
                override fun onResponse(res: PostLikeRes?) {
                    continuation.resume(res)
                }

                override fun onTimeout() {
                    continuation.resume(null)
                }
            })
        }
        LogFacade.debug(TAG, "likePost res:$response")
        // Returns the raw rescode rather than a count: null means timeout, 200 means the server
        // accepted the change, and any other value is handed to the caller to interpret.
        return response?.rescode
    }

    //app广告卡片获取
    override suspend fun getRecommendList(osType: Int, businessType: Int): List<BannerInfo>? {
        // The banner request carries the app version code as a string plus the caller's osType and
        // businessType, and unlike the other requests sets neither APP_ID nor uid.
        val req = FireGetAdBannerReq().apply {
            versionCode = AppInfo.getVersionCode().toString()
            this.osType = osType
            this.businessType = businessType
        }
        LogFacade.debug(TAG, "getAdBanner requri:941  resuri:1197  req:$req")
        getRepository()
        val response = suspendCancellableCoroutine<HelloGetAdBannerRes?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, object : RequestCallback<HelloGetAdBannerRes>() {
                override fun onResponse(res: HelloGetAdBannerRes?) {
                    continuation.resume(res)
                }

                override fun onTimeout() {
                    continuation.resume(null)
                }
            })
        }
        LogFacade.debug(TAG, "getAdBanner uri:1197  res:$response")
        // This response reports success with resCode 0, not 200, so it does not use the CONST_200
        // check found elsewhere.
        if (response?.resCode == 0) {
            return response.banners
        }
        return null
    }

    //批量获取动态或评论的点赞数
    override suspend fun getStatusByUids(objIdList: List<Long>?, isPost: Boolean): Map<Long, LikeInfo>? {
        // Null or empty input returns an empty map without sending, keeping null for failures
        // only.
        if (objIdList.isNullOrEmpty()) {
            return LinkedHashMap()
        }
        val req = GetPostLikeNumReq().apply {
            appId = APP_ID
            uid = getUid()
            // isPost selects likeType 0 for posts and 1 for comments, so one request type serves
            // both kinds of object.
            if (isPost) {
                likeType = 0
            } else {
                likeType = 1
            }
            // The ids go into postIds whether they are post or comment ids; if the safe cast to
            // MutableList yields null, the request carries an empty list.
            postIds = (objIdList as? MutableList<Long>) ?: mutableListOf()
        }
        LogFacade.debug(TAG, "batchGetPostOrCommentLikeNum req:${req}")
        getRepository()
        val response = suspendCancellableCoroutine<GetPostLikeNumRes?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, object : RequestCallback<GetPostLikeNumRes>() {
                override fun onResponse(res: GetPostLikeNumRes?) {
                    continuation.resume(res)
                }

                override fun onTimeout() {
                    continuation.resume(null)
                }
            })
        }
        LogFacade.debug(TAG, "batchGetPostOrCommentLikeNum res:$response")
        if (response?.resCode == CONST_200) {
            return response.mapLikeNum
        }
        return null
    }

    //发布动态
    suspend fun sendPost(
        postType: Int, //发布类型
        isAnonymous: Boolean, //是否匿名
        resource: MutableList<MpPostResource>?,
        postTag: MutableList<MpPostTag>?
    ): MpSendPostRes? {
        // isAnonymous is encoded as 1 or 0, and null resource or tag lists are replaced with empty
        // lists before sending.
        val req = SendPostReq().apply {
            type = postType
            appId = APP_ID
            this.isAnonymous = if (isAnonymous) 1 else 0
            this.resource = resource ?: mutableListOf()
            this.postTag = postTag ?: mutableListOf()
        }
        LogFacade.debug(TAG, "sendPost req:${req}")
        getRepository()
        val response = suspendCancellableCoroutine<MpSendPostRes?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, object : RequestCallback<MpSendPostRes>() {
                override fun onResponse(res: MpSendPostRes?) {
                    continuation.resume(res)
                }

                override fun onTimeout() {
                    continuation.resume(null)
                }
            })
        }
        LogFacade.debug(TAG, "sendPost res:$response")
        // Returns the response without checking its code, so the caller must inspect the result
        // code itself; null still means timeout.
        return response
    }

    //批量获取动态评论数
    override suspend fun getCountsByUids(postIdList: List<Long>): Map<Long, Int>? {
        // Same empty-input shortcut as the other batch calls: no request, empty map returned.
        if (postIdList.isEmpty()) {
            return LinkedHashMap()
        }
        val req = GetPostCommentNumReq().apply {
            appId = APP_ID
            uid = getUid()
            postIds = postIdList as MutableList<Long>
        }
        LogFacade.debug(TAG, "batchGetPostCommentNum req:${req}")
        getRepository()
        val response = suspendCancellableCoroutine<GetPostCommentNumRes?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, object : RequestCallback<GetPostCommentNumRes>() {
                override fun onResponse(res: GetPostCommentNumRes?) {
                    continuation.resume(res)
                }

                override fun onTimeout() {
                    continuation.resume(null)
                }
            })
        }
        LogFacade.debug(TAG, "batchGetPostCommentNum res:$response")
        if (response?.resCode == CONST_200) {
            // The comment-count map is returned as the server sent it, keyed by Long ids.
            return response.mapCommentNum
        }
        return null
    }

    //批量获取动态详情
    override suspend fun getCardsByUids(postIdList: List<Long>): Map<Long, MpPostInfo>? {
        // Empty input returns an empty map with no request sent.
        if (postIdList.isEmpty()) {
            return LinkedHashMap()
        }
        val req = QueryPostInfoReq().apply {
            this.postIdList = postIdList as MutableList<Long>
            appId = APP_ID
        }
        LogFacade.debug(TAG, "batchGetPostInfo req:${req}")
        getRepository()
        val response = suspendCancellableCoroutine<QueryPostInfoRes?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, object : RequestCallback<QueryPostInfoRes>() {
                override fun onResponse(res: QueryPostInfoRes?) {
                    continuation.resume(res)
                }

                override fun onTimeout() {
                    continuation.resume(null)
                }
            })
        }
        LogFacade.debug(TAG, "batchGetPostInfo res:$response")
        // resCode on this response is converted with toInt() before it is compared with CONST_200.
        if (response?.resCode?.toInt() == CONST_200) {
            return response.postInfoMap
        }
        return null
    }

    //批量查询评论信息
    override suspend fun getRelations(commentIdList: List<Long>): Map<Long, PostCommentDetail>? {
        // Empty input returns an empty map with no request sent.
        if (commentIdList.isEmpty()) {
            return LinkedHashMap()
        }
        // The comment ids are sent together with the current uid from AppPref.
        val req = BatchQueryCommentReq().apply {
            appId = APP_ID
            uid = getUid()
            commentIds = commentIdList as MutableList<Long>
        }
        LogFacade.debug(TAG, "batchQueryCommentDetail req:${req}")
        getRepository()
        val response = suspendCancellableCoroutine<BatchQueryCommentRes?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, object : RequestCallback<BatchQueryCommentRes>() {
                override fun onResponse(res: BatchQueryCommentRes?) {
                    continuation.resume(res)
                }

                override fun onTimeout() {
                    continuation.resume(null)
                }
            })
        }
        LogFacade.debug(TAG, "batchQueryCommentDetail res:$response")
        if (response?.rescode == CONST_200) {
            return response.comments
        }
        return null
    }

    //获取新增动态数量
    override suspend fun getPost(
        schoolId: Long, //院校id
    ): PostListState {
        // Asks for the new-post count for schoolId using listType 7; no uid is set on this
        // request.
        val req = GetPostNewCountReq().apply {
            appId = APP_ID
            this.schoolId = schoolId
            listType = 7
        }
        LogFacade.info(TAG, "getPostNewCount-req:${req}")
        getRepository()
        val response = suspendCancellableCoroutine<GetPostNewCountRes?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, object : RequestCallback<GetPostNewCountRes>() {
                override fun onResponse(res: GetPostNewCountRes?) {
                    continuation.resume(res)
                }

                override fun onTimeout() {
                    continuation.resume(null)
                }
            })
        }
        LogFacade.info(TAG, "getPostNewCount-res:$response")
        // A PostListState is returned even on failure; on timeout or a non-200 code it stays as
        // freshly constructed.
        val postListState = PostListState()
        if (response?.resCode == CONST_200) {
            // The response fields are mapped onto list-state fields: count goes into pageIndex,
            // uidList into postIds, and isShow == 1 into hasMore. Example: count 5, uidList [11,
            // 12], isShow 1 yields pageIndex 5, postIds holding 11 and 12, and hasMore true.
            postListState.pageIndex = response.count
            postListState.postIds.addAll(response.uidList)
            postListState.hasMore = response.isShow == 1
        }
        return postListState
    }

    //拉取推荐动态列表
    override suspend fun pullPosts(
        startIndex: Long,
        endIndex: Long,
        hotIndex: Long,
        getListType: PostPullType
    ): MainAggregationListRes? {
        // startIndex, endIndex and hotIndex are forwarded unchanged, and getListType is sent as
        // its value.
        val req = GetMainAggregationListReq().apply {
            this.startIndex = startIndex
            appId = APP_ID
            this.hotIndex = hotIndex
            this.endIndex = endIndex
            this.getListType = getListType.value
        }
        LogFacade.debug(TAG, "getRecommendPostList req:${req}")
        getRepository()
        val response = suspendCancellableCoroutine<MainAggregationListRes?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, object : RequestCallback<MainAggregationListRes>() {
                override fun onResponse(res: MainAggregationListRes?) {
                    continuation.resume(res)
                }

                override fun onTimeout() {
                    continuation.resume(null)
                }
            })
        }
        LogFacade.debug(TAG, "getRecommendPostList res:$response")
        // A non-200 rescode or a timeout returns null; a successful response is returned whole for
        // the caller to unpack.
        if (response?.rescode == CONST_200) {
            return response
        }
        return null
    }

    //动态曝光上报
    override suspend fun countFriends(postIds: List<Long>): Int {
        // The post id list is sent as is with no empty check, so an empty list still makes a
        // network call.
        val req = PostExposeReq().apply {
            appId = APP_ID
            this.postIds = postIds
        }
        LogFacade.verbose(TAG, "sendPostExpose-req:$req")
        getRepository()
        val response = suspendCancellableCoroutine<PostExposeRes?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, object : RequestCallback<PostExposeRes>() {
                override fun onResponse(res: PostExposeRes?) {
                    continuation.resume(res)
                }

                override fun onTimeout() {
                    continuation.resume(null)
                }
            })
        }
        LogFacade.verbose(TAG, "sendPostExpose-res:$response")

        // Returns rescode, or -1 when no response arrived, so the caller always gets a plain Int.
        return response?.rescode ?: -1
    }

    //社区图片检查
    override suspend fun isBlocked(postId: Long): Boolean {
        // Identifies the viewer through fromUid, read from AppPref, alongside the post id being
        // checked.
        val req = MpCommunityPictureViewReq().apply {
            appId = APP_ID
            fromUid = getUid()
            this.postId = postId
        }
        LogFacade.info(TAG, "sendCommunityPictureCheck-req:$req")
        getRepository()
        val response = suspendCancellableCoroutine<CommunityPictureViewRes?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, object : RequestCallback<CommunityPictureViewRes>() {
                override fun onResponse(res: CommunityPictureViewRes?) {
                    continuation.resume(res)
                }

                override fun onTimeout() {
                    continuation.resume(null)
                }
            })
        }
        LogFacade.info(TAG, "sendCommunityPictureCheck-res:$response")
        // True only for code 200; a timeout or any other code gives false.
        return response?.resCode == CONST_200
    }

    //删除动态
    override suspend fun getFollowerCount(postId: Long): Int? {
        // Only postId and APP_ID are sent.
        val req = DeletePostReq().apply {
            this.postId = postId
            appId = APP_ID
        }
        LogFacade.debug(TAG, "deletePost req:${req}")
        getRepository()
        val response = suspendCancellableCoroutine<DeletePostRes?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, object : RequestCallback<DeletePostRes>() {
                override fun onResponse(res: DeletePostRes?) {
                    continuation.resume(res)
                }

                override fun onTimeout() {
                    continuation.resume(null)
                }
            })
        }
        LogFacade.debug(TAG, "deletePost res:$response")

        // After a successful delete, the EventListener service from EventCenter is notified
        // through onUidChanged with the deleted post id. This happens only on code 200, so a
        // timeout or a failed delete sends no event.
        if (response?.resCode == CONST_200) {
            EventCenter.getService(EventListener::class.java).onUidChanged(postId)
        }
        // Returns resCode unchanged, or null on timeout, leaving the success check to the caller
        // as well.
        return response?.resCode
    }

    //获取互动数
    override suspend fun getCurrentConfig(): InteractionNumRes? {
        // Requests interaction counts for the current uid from AppPref.
        val req = GetInteractionNumReq().apply {
            uid = getUid()
            appId = APP_ID
        }
        LogFacade.debug(TAG, "getInteractionNum req:${req}")
        getRepository()
        val response = suspendCancellableCoroutine<InteractionNumRes?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, object : RequestCallback<InteractionNumRes>() {
                override fun onResponse(res: InteractionNumRes?) {
                    continuation.resume(res)
                }

                override fun onTimeout() {
                    continuation.resume(null)
                }
            })
        }
        LogFacade.debug(TAG, "getInteractionNum res:$response")
        // Returned without checking the code; null means timeout.
        return response
    }


    //发布带跳转标签的动态
    override suspend fun updateProfile(content: String, resource: List<MpPostResource>?, deepLink: String): Boolean {
        // Builds a normal, anonymous post. Its text is the caller's content, a newline, then a
        // localized tag label, and it carries one jump tag spanning that label.
        val req = SendPostReq().apply {
            type = PostType.Normal.value
            appId = APP_ID
            isAnonymous = 1
            this.resource = resource ?: mutableListOf()
            //文本
            val stringBuilder = StringBuilder()
            stringBuilder.append(content)
            stringBuilder.append("\n")
            val tempTagName = ResourceUtils.getString(R.string.b6)
            stringBuilder.append(tempTagName)
            this.content = stringBuilder.toString()
            //标签
            val startIndex = stringBuilder.toString().indexOf(tempTagName)
            val postTagEntity = MpPostTag().apply {
                tagType = PostTagType.Jump.value
                tagName = tempTagName
                start = startIndex
                end = tempTagName.length + startIndex
                // The deep link travels in the tag's extraMap under the key jump_deeplink, not in
                // the post text.
                extraMap["jump_deeplink"] = deepLink
            }
            // The tag list is replaced with this single tag, so the post carries exactly one tag.
            postTag = mutableListOf(postTagEntity)
        }
        LogFacade.debug(TAG, "sendPhotoMarkPost req:${req}")
        getRepository()
        val response = suspendCancellableCoroutine<MpSendPostRes?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, object : RequestCallback<MpSendPostRes>() {
                override fun onResponse(res: MpSendPostRes?) {
                    continuation.resume(res)
                }

                override fun onTimeout() {
                    continuation.resume(null)
                }
            })
        }
        LogFacade.debug(TAG, "sendPhotoMarkPost res:$response")
        // True only for code 200; a timeout or any other code gives false.
        return response?.resCode == CONST_200
    }

    //拉取用户动态列表
    override suspend fun getPostPage(
        uid: Long,
        pageIndex: Int,
        perPageNum: Int
    ): UserPostListResult? {
        // pageIndex and perPageNum map to index and size, and uid is the target user passed in
        // rather than the one from AppPref.
        val req = QueryUserPostListReq().apply {
            this.uid = uid
            appId = APP_ID
            index = pageIndex
            size = perPageNum
        }
        LogFacade.debug(TAG, "getUserPostList req:${req}")
        getRepository()
        val response = suspendCancellableCoroutine<QueryUserPostListRes?> { continuation ->
            TitanSdk.getInstance().lbsLinkd.send(req, object : RequestCallback<QueryUserPostListRes>() {
                override fun onResponse(res: QueryUserPostListRes?) {
                    continuation.resume(res)
                }

                override fun onTimeout() {
                    continuation.resume(null)
                }
            })
        }
        LogFacade.debug(TAG, "getUserPostList res:$response")
        if (response?.resCode == CONST_200) {
            // isFinish, nextIndex and postInfos are passed positionally into UserPostListResult,
            // so they must stay in the order its constructor declares.
            return UserPostListResult(
                response.isFinish,
                response.nextIndex,
                response.postInfos
            )
        }
        return null
    }

    /**
     * APP_ID is set on every request except the ad banner one; CONST_200 is the success code that
     * most responses are compared with.
     */
    companion object {
        private const val TAG = "BroadcastImpl"
        private const val APP_ID = 93
        private const val CONST_200 = 200
    }
}
