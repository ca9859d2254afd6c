/*
 * Integer codes for pulling posts: 0 refreshes and 1 loads more.
 */
package sg.bigo.fire.broadcastservice

enum class PostPullType(val value: Int) {

    Refresh(0),
    LoadMore(1);
}
