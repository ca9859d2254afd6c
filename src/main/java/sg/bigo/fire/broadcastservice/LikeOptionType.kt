/*
 * Integer codes for a like action: 0 cancels and 1 likes.
 */
package sg.bigo.fire.broadcastservice

enum class LikeOptionType(val value: Int) {

    CancelLike(0),
    Like(1);
}
