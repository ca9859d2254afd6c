package social.remote

import app.moment2.BannerInfo
import app.moment2.HighPraiseComment
import app.moment2.InteractionNumRes
import app.moment2.LikeInfo
import app.moment2.MainAggregationListRes
import app.moment2.MpPostInfo
import app.moment2.MpPostResource
import app.moment2.NormalPostListRes
import app.moment2.PostCommentDetail
import app.moment2.QueryInteractionRes
import sg.bigo.fire.broadcastserviceapi.LikeOptionType
import sg.bigo.fire.broadcastserviceapi.LikeType
import sg.bigo.fire.broadcastserviceapi.PostPullType
import userpost.PostListState
import userpost.UserPostListResult

/**
 * Every call suspends, so callers need a coroutine. Batch lookups return maps keyed by the ids
 * passed in; null means the request failed or timed out.
 */
interface SocialDataSource {
    suspend fun getUserInfo(startIndex: Long): NormalPostListRes?
    suspend fun getRecommendPage(offset: Int, limit: Int): QueryInteractionRes?
    suspend fun getContactsBatch(postIdList: List<Long>, topN: Int): Map<Long, List<HighPraiseComment>>?
    suspend fun checkRelation(postId: Long, optionId: Int): Boolean
    suspend fun getLikeCount(objId: Long, likeOptionType: LikeOptionType, likeType: LikeType): Int?
    suspend fun countFriends(postIds: List<Long>): Int
    suspend fun getFollowerCount(postId: Long): Int?
    suspend fun updateProfile(content: String, resource: List<MpPostResource>?, deepLink: String): Boolean
    suspend fun getCountsByUids(postIdList: List<Long>): Map<Long, Int>?
    suspend fun getCardsByUids(postIdList: List<Long>): Map<Long, MpPostInfo>?
    suspend fun pullPosts(startIndex: Long, endIndex: Long, hotIndex: Long, getListType: PostPullType): MainAggregationListRes?
    suspend fun getRelations(commentIdList: List<Long>): Map<Long, PostCommentDetail>?
    suspend fun isBlocked(postId: Long): Boolean
    /**
     * The nullable results of this call and the next two must be handled by callers; no fallback
     * is applied here.
     */
    suspend fun getCurrentConfig(): InteractionNumRes?
    suspend fun getPostPage(uid: Long, pageIndex: Int, perPageNum: Int): UserPostListResult?
    suspend fun getPost(schoolId: Long): PostListState?
    suspend fun getRecommendList(osType: Int, businessType: Int): List<BannerInfo>?
    /**
     * The post flag is passed through unchanged. The result is keyed by object id, like the other
     * batch calls.
     */
    suspend fun getStatusByUids(objIdList: List<Long>?, isPost: Boolean): Map<Long, LikeInfo>?
}
