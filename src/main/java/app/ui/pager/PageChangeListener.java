package app.ui.pager;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The scroll callbacks match RecyclerView's scroll listener, plus onPageSelected for page changes.
 * PointIndicator chains to another instance, so one call may reach several listeners.
 */
public interface PageChangeListener {
    /**
     * Callback method to be invoked when the RecyclerView has been scrolled.
     *
     * @param recyclerView The RecyclerView which scrolled.
     * @param dx           The amount of horizontal scroll.
     * @param dy           The amount of vertical scroll.
     */
    public void onScrolled(RecyclerView recyclerView, int dx, int dy);

    /**
     * Callback method to be invoked when the RecyclerView's scroll state changes.
     *
     * @param recyclerView   The RecyclerView whose scroll state changed.
     * @param state          The updated scroll state.
     * @see RecyclerView#SCROLL_STATE_IDLE
     * @see RecyclerView#SCROLL_STATE_DRAGGING
     * @see RecyclerView#SCROLL_STATE_SETTLING
     */
    public void onScrollStateChanged(RecyclerView recyclerView, int state);

    /**
     * Called when a page is selected.
     * @param position Index of the selected page
     */
    public void onPageSelected(int position);
}
