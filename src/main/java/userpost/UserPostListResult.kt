/*
 * One page of MpPostInfo results, with the finish flag and the offset to request next.
 */
package userpost

import app.moment2.MpPostInfo

data class UserPostListResult(
    val isFinish: Int,
    val nextOffset: Int,
    val postInfos: List<MpPostInfo>
)
