/*
 * Names four empty and error cases for broadcast views as enum constants.
 */
package sg.bigo.fire.broadcast.view

enum class BroadcastEmptyErrorType {
    HotEmpty,
    NetError,
    FollowEmpty,
    MessageEmpty
}
