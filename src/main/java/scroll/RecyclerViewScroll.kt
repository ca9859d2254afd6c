package scroll

import androidx.recyclerview.widget.RecyclerView

/**
 * True when the list is scrolled to its end: the visible part reaches the bottom of the content.
 */
fun RecyclerView.isSlideToBottom(): Boolean =
    computeVerticalScrollExtent() + computeVerticalScrollOffset() >= computeVerticalScrollRange()
