/*
 * Integer codes for the two interaction kinds, liking and commenting.
 */
package sg.bigo.fire.broadcastservice

enum class InteractionType(val value: Int) {

    Like(1),
    Comment(2);
}
