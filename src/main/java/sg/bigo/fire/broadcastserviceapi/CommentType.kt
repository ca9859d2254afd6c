/*
 * Gives the two comment kinds integer codes, Normal 0 and MostLike 1.
 */
package sg.bigo.fire.broadcastserviceapi

public enum class CommentType(val value: Int) {
    Normal(0),
    MostLike(1)
}
