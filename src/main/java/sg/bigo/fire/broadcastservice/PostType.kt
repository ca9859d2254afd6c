/*
 * Integer codes for a post's kind, either a normal post or a vote.
 */
package sg.bigo.fire.broadcastservice

enum class PostType(val value: Int) {

    Normal(1),
    Vote(2);
}
