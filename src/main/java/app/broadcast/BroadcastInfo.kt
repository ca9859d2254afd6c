/*
 * Wraps one MpPostInfo with the like, comment and author data a broadcast item needs, and derives
 * the text shown on screen. The constructor copies the post id, uid, vote and anonymity fields out
 * of postInfo as default parameter values. These defaults are evaluated once, in order, when the
 * object is built, so later changes to postInfo do not update them. The computed properties read
 * the current fields each time they are accessed. Times come from postInfo.createdTime, and the
 * question, answer, sharing-scope and post-office name properties apply only to posts of type 4.
 */
package app.broadcast

import app.log.LogFacade
import app.moment2.LikeInfo
import app.moment2.MpPostInfo
import app.moment2.VoteOption
import app.prefs.AppPref
import app.resources.DateTimeHelper
import sg.bigo.common.TimeUtils
import sg.bigo.fire.contactinfoapi.UserExtraInfo
import moment.CountFormatter

data class BroadcastInfo(
    var postInfo: MpPostInfo,
    var likeInfo: LikeInfo? = null,
    var commentCount: Int? = null,
    var userInfo: UserExtraInfo? = null,
    var postId: Long = postInfo.postId,
    var uid: Long = postInfo.uid,
    var voteTitle: String? = postInfo.vote.title,
    var voteOptions: List<VoteOption> = postInfo.vote.options,
    var votedItemIndex: Int = postInfo.vote.votedOption - 1,
    var highestLikeCommentInfo: BroadcastCommentInfo? = null,
    var needShowLikeAnim: Boolean = false,
    var isExpanded: Boolean = false,
    var isAnonymous: Boolean = postInfo.isAnonymous == 1 || postInfo.isAnonymous == 2,
    var isMeAnonymous: Boolean = postInfo.isAnonymous == 1,
    var anonymousInfo: BroadCastAnonymousInfo? = if(isAnonymous) BroadCastAnonymousInfo(postInfo.anonyUname,postInfo.anonyPic) else null,
    var isFollowed: Boolean = false,
    var isAddToBlack: Boolean = false,
    var shouldOpenOtherMoreMenu: Boolean = false,
    var refreshMills: Long = 0L
) {

    /**
     * A null or empty title, or an empty option list, both mean there is no vote.
     */
    fun hasVote(): Boolean {
        return voteTitle?.isNotEmpty() == true && voteOptions.isNotEmpty()
    }

    /**
     * Uses "0" when likeInfo is null. A formatted count of "0" is replaced by the fixed label, so
     * zero likes show the label instead of a number.
     */
    val likeText: String get() {
        var likeCountStr: String = "0"
        if (likeInfo != null) {
            likeCountStr = CountFormatter.format(likeInfo!!.likeNum)
        }
        if ("0" == likeCountStr) {
            likeCountStr = "点赞"
        }
        return likeCountStr
    }

    /**
     * Follows the same rule as likeText: a null count, or a count that formats as "0", shows the
     * fixed label.
     */
    val commentText: String get() {
        var commentCountStr = "0"
        if (commentCount != null) {
            commentCountStr = CountFormatter.format(commentCount!!)
        }
        if ("0" == commentCountStr) {
            commentCountStr = "评论"
        }
        return commentCountStr
    }

    /**
     * A null likeInfo counts as not liked, and only iLike == 1 counts as liked.
     */
    fun isLiked(): Boolean {
        return likeInfo?.iLike == 1
    }

    /**
     * Compares against the uid stored in AppPref, so the result depends on the account logged in
     * when the property is read.
     */
    val isMyself: Boolean get() {
        return uid == AppPref.instance.uid
    }

    val formattedTime: String get() {
        val currentTime = System.currentTimeMillis()
        val postTimeMills = this.postInfo.createdTime * 1000L
        // createdTime is in seconds. Multiplying by 1000L keeps the value Long, so millisecond
        // values above Int range do not overflow. Under one hour the time is shown relative to the
        // post. Otherwise the time elapsed since the post is formatted.
        return if (currentTime - postTimeMills < 3600 * 1000) {
            DateTimeHelper.formatTimeAgo(postTimeMills)
        } else {
            DateTimeHelper.formatRecommendTime(currentTime - postTimeMills)
        }
    }

    val formattedDate: String get() {
        val postTimeMills = this.postInfo.createdTime * 1000L
        return TimeUtils.formatWithPattern(postTimeMills, "MM-dd HH:mm")
    }

    /**
     * When formatTimeAgo returns null or empty, this falls back to the absolute "MM-dd HH:mm" form
     * used by formattedDate.
     */
    val followItemTime: String get() {
        val postTimeMills = this.postInfo.createdTime * 1000L
        var postTime = DateTimeHelper.formatTimeAgo(postTimeMills)

        if (postTime.isNullOrEmpty()) {
            postTime = TimeUtils.formatWithPattern(postTimeMills, "MM-dd HH:mm")
        }
        LogFacade.debug(
            "getFollowItemTime",
            "name=${this.postInfo.content}, time=$postTime"
        )
        return postTime
    }

    /**
     * Posts of any type other than 4 always return an empty string, as does a type-4 post whose
     * extraMap has no "question" entry.
     */
    val question: String get() {
        return if (this.postInfo.type == 4) this.postInfo.extraMap["question"] ?: "" else ""
    }

    val answer: String get() {
        return if (this.postInfo.type == 4) this.postInfo.extraMap["answer"] ?: "" else ""
    }

    /**
     * A missing, empty or blank "sharing_scope" entry gives 0. Any other value is parsed with
     * toInt, so "2" gives 2.
     */
    val sharingScope: Int get() {
        return if (this.postInfo.type == 4) {
            val sharingScope = this.postInfo.extraMap["sharing_scope"]
            if (sharingScope?.isEmpty() == true || sharingScope?.isBlank() == true) {
                0
            } else {
                sharingScope?.toInt() ?: 0
            }
        } else {
            0
        }
    }

    /**
     * For type-4 posts, the author's name gets the fixed suffix appended. When userInfo or its
     * name is absent, only the suffix is returned.
     */
    val anonymousName: String get() {
        if (this.postInfo.type != 4) {
            return ""
        }
        val anonymousName = this.userInfo?.userBase?.name ?: ""
        return if (anonymousName.isNotEmpty()){
            "${anonymousName}的小邮局"
        }else{
            "小邮局"
        }
    }

}
