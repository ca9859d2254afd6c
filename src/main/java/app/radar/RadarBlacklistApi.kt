/*
 * Declares the suspend operations the radar feature uses for block relations, the paged block
 * list, follow lists and config, using the radar service proto types. Callers must run them from a
 * coroutine and handle null for most results.
 */
package app.radar

import sg.bigo.fire.radarserviceapi.proto.BatchGetStudyAbroadAck
import sg.bigo.fire.radarserviceapi.proto.BlackOptionType
import sg.bigo.fire.radarserviceapi.proto.BlackType
import sg.bigo.fire.radarserviceapi.proto.GetNewFollowListRes
import sg.bigo.fire.radarserviceapi.proto.RelationType
import app.proto.message.PcsRelationListRes

interface RadarBlacklistApi {
    /**
     * 查拉黑关系
     */
    suspend fun queryRelations(
        uid: Long,
        toUids: List<Long>,
        relationType: RelationType
    ): Map<Long, Long>?

    suspend fun queryBlackStates(
        selfUid: Long,
        users: List<Long>
    ): Map<Long, Int>?

    suspend fun queryBlackMap(
        uids: List<Long>,
        blackType: BlackType,
    ): Map<Long, Int>?

    /**
     * 获取黑名单分页
     */
    suspend fun fetchPageResult(
        limit: Int,
        uid: Long,
        fromId: Int,
        pullType: Int
    ): PcsRelationListRes?

    /**
     * true 表示已拉黑
     */
    suspend fun isBlacklisted(targetUid: Long, selfUid: Int): Boolean

    /**
     * Unlike queryRelations, takes only the target uid and returns a single nullable code.
     */
    suspend fun getRelationCode(targetUid: Long): Int?

    suspend fun updateBlack(
        uids: List<Long>,
        blackType: BlackType,
        optType: BlackOptionType,
    ): Boolean

    /**
     * Takes the uid as Int, as isBlacklisted does for selfUid, while the other methods use Long
     * uids.
     */
    suspend fun fetchConfig(uid: Int): BatchGetStudyAbroadAck?

    /**
     * 获取列表数据
     */
    suspend fun fetchRadarList(uid: Long, cursor: Int, count: Int): GetNewFollowListRes?
}
