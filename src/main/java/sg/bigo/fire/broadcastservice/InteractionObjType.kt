/*
 * Integer codes for whether an interaction targets a post or a comment.
 */
package sg.bigo.fire.broadcastservice

enum class InteractionObjType(val value: Int) {

    Post(1),
    Comment(2);
}
