/*
 * Base for queued popups: priority sets their order, and createdAt identifies an item when
 * PopupQueue removes it.
 */
package app.mainpopup

import android.content.Context

abstract class PopupItem {
    val createdAt = System.currentTimeMillis()
    abstract fun getPriority(): Int
    abstract fun show(context: Context?)
    abstract val isValid: Boolean

}
