/*
 * Mutable paging state: the post ids collected so far, the current page index and the more-data
 * flag.
 */
package userpost

class PostListState {
    val postIds: MutableList<Long> = ArrayList()  // 帖子ID列表
    var pageIndex = 0                 // 当前页索引
    var hasMore = false              // 是否还有更多数据
}
