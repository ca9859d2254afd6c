/*
 * Result of one interactive-list load: refresh flag, end flag, items and network-error flag.
 */
package app.interactive

data class InteractiveListRes(
    val isRefresh: Boolean,
    val isEnd: Boolean,
    val data: List<InteractiveItem>?,
    val isNetError: Boolean
)
