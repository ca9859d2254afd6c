/*
 * Integer codes for a plain comment or the post's most-liked comment.
 */
package sg.bigo.fire.broadcastservice

enum class CommentType(val value: Int) {

    Normal(0),

    /**
     * 该帖子最多点赞评论
     */
    MostLike(1);
}
