/*
 * Holds one interaction message and the post, comments, sender info and like info tied to it;
 * these extras are mutable and default to null.
 */
package app.interactive

import app.moment2.InteractionMsg
import app.moment2.LikeInfo
import app.moment2.MpPostInfo
import app.moment2.PostCommentDetail
import sg.bigo.fire.contactinfoapi.UserExtraInfo

data class InteractiveModel(
    val interactionMsg: InteractionMsg,
    var myPostInfo: MpPostInfo? = null,
    var myCommentDetail: PostCommentDetail? = null,
    var otherCommentDetail: PostCommentDetail? = null,
    var fromUserInfo: UserExtraInfo? = null,
    var likeInfo: LikeInfo? = null,
    var showLikeAnimation: Boolean = false,
)
