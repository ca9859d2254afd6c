/*
 * Pairs each like option with an integer code: CancelLike 0, Like 1.
 */
package sg.bigo.fire.broadcastserviceapi

public enum class LikeOptionType(val value: Int) {
    CancelLike(0),
    Like(1)
}
