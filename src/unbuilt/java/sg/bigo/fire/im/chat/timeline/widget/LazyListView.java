/*
 * List view that accepts only one adapter type and tells it which rows to load when scrolling
 * stops. onScroll records the visible window, and onScrollStateChanged passes that window and each
 * scroll state to the adapter.
 */
package sg.bigo.fire.im.chat.timeline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import jm.LazyAdapter;

public class LazyListView extends ListView implements AbsListView.OnScrollListener {

    public LazyAdapter lazyAdapter;

    public int firstVisibleItem;

    public int visibleItemCount;

    public LazyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public LazyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Example: first visible row 5 with 8 rows visible gives loadRange(5, 13).
        if (scrollState == SCROLL_STATE_IDLE) {
            lazyAdapter.loadRange(firstVisibleItem, firstVisibleItem + visibleItemCount);
        }

        // The first-load flag, set in setAdapter, is cleared by the first touch scroll.
        if (lazyAdapter.isFirstLoad() && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            lazyAdapter.setFirstLoad(false);
        }
        lazyAdapter.setScrollState(scrollState);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Scroll callbacks dereference lazyAdapter, so it must be set here before any scrolling.
        if (!(adapter instanceof LazyAdapter)) {
            throw new IllegalArgumentException("The adapter must be LazyAdapter");
        }

        lazyAdapter = (LazyAdapter) adapter;
        lazyAdapter.setFirstLoad(true);

        super.setAdapter(adapter);
    }
}
