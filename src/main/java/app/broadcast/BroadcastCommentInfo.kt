/*
 * Holds one comment shown under a broadcast post: sender, text, like count, anonymity type and
 * comment id.
 */
package app.broadcast

data class BroadcastCommentInfo(var commentName: String? = "",
                                var commentContent: String? = "",
                                var commentLikeCount: Int = 0,
                                var commentAnonymType: Int = 0,
                                var commentId: Long,
                                var senderUid: Long)
