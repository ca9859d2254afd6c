/*
 * Two comment pull modes, Main and Sub, as integers 0 and 1.
 */
package sg.bigo.fire.broadcastservice

enum class CommentPullType(val value: Int) {

    Main(0),
    Sub(1);
}
