/*
 * Stops the RecyclerView from showing over-scroll effects at its edges.
 */
package app.ui.common

import android.view.View
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.disableOverScroll() {
    overScrollMode = View.OVER_SCROLL_NEVER
}
