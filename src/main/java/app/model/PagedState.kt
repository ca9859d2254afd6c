/*
 * Adds page and size to BaseState; construction sets count to one.
 */
package app.model

class PagedState : BaseState() {
    var page: Int = 0
    var size: Int = 0

    init {
        this.count = 1
    }
}
