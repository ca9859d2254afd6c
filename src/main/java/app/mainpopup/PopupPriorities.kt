/*
 * Reports how many PopupPriority constants exist; the count is computed once when the companion
 * object initializes.
 */
package app.mainpopup

import sg.bigo.fire.component.mainpopup.PopupPriority

class PopupPriorities {
    companion object {
        private val PRIORITY_COUNT = PopupPriority.values().size
        fun getPriorityCount(): Int {
            return PRIORITY_COUNT
        }
    }
}
