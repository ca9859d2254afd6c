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
 * Every call suspends, so callers need a coroutine. Batch lookups return maps keyed by the uids
 * passed in.
 */
interface SocialDataSource {
    suspend fun getUserInfo(uid: Long): NormalPostListRes
    suspend fun getRecommendPage(page: Int, size: Int): QueryInteractionRes
    suspend fun getContactsBatch(ids: List<Long>, dim: Int): Map<Long, List<HighPraiseComment>>
    suspend fun checkRelation(uid: Long, flag: Int): Boolean
    suspend fun getLikeCount(targetId: Long, likeType: LikeOptionType, target: LikeType): Int
    suspend fun countFriends(uids: List<Long>): Int
    suspend fun getFollowerCount(uid: Long): Int
    suspend fun updateProfile(uid: String, avatar: List<MpPostResource>, name: String): Boolean
    suspend fun getCountsByUids(uids: List<Long>): Map<Long, Int>
    suspend fun getCardsByUids(uids: List<Long>): Map<Long, MpPostInfo>
    suspend fun pullPosts(start: Long, end: Long, pullType: Long, direction: PostPullType): MainAggregationListRes
    suspend fun getRelations(uids: List<Long>): Map<Long, PostCommentDetail>
    suspend fun isBlocked(uid: Long): Boolean
    /**
     * The nullable results of this call and the next two must be handled by callers; no fallback
     * is applied here.
     */
    suspend fun getCurrentConfig(): InteractionNumRes?
    suspend fun getPostPage(uid: Long, page: Int, size: Int): UserPostListResult?
    suspend fun getPost(postId: Long): PostListState?
    suspend fun getRecommendList(week: Int, limit: Int): List<BannerInfo>
    /**
     * The profile flag is passed through unchanged. The result is keyed by uid, like the other
     * batch calls.
     */
    suspend fun getStatusByUids(uids: List<Long>, profile: Boolean): Map<Long, LikeInfo>
}
