/*
 * Integer codes for whether a like targets a post or a comment.
 */
package sg.bigo.fire.broadcastservice

enum class LikeType(val value: Int) {

    LikePost(0),
    LikeComment(1);
}
