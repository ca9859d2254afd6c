/*
 * Records the visible range from its own scroll callbacks and hands it to a BaseListAdapter when
 * scrolling stops, together with every scroll-state change. Both constructors register the view as
 * its own scroll listener. setAdapter accepts only a BaseListAdapter and marks it as on first
 * load, and it must be called before any scroll-state change, since the handlers use lazyAdapter
 * without a null check.
 */
package sg.bigo.fire.im.chat.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import ui.adapter.BaseListAdapter;

/**
 * List view with user defined lazy load callback function.
 */
public class LazyListView extends ListView implements AbsListView.OnScrollListener {
    public BaseListAdapter lazyAdapter;
    public int visibleItemCount, firstVisibleItem;

    public LazyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public LazyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // Example: first visible 10 and 6 visible pass 10 and 16 to the adapter once the list
            // is idle.
            lazyAdapter.onRangeChanged(firstVisibleItem, firstVisibleItem + visibleItemCount);
        }

        // The first touch-driven scroll clears the first-load flag; flings or idle states leave it
        // set.
        if (lazyAdapter.isFirstLoad() && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            lazyAdapter.setFirstLoad(false);
        }
        lazyAdapter.onStateChanged(scrollState);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!(adapter instanceof BaseListAdapter)) {
            throw new IllegalArgumentException("The adapter must be LazyAdapter");
        }

        lazyAdapter = (BaseListAdapter) adapter;
        // Each newly set adapter starts with first load on, before the list binds it.
        lazyAdapter.setFirstLoad(true);
        super.setAdapter(adapter);
    }
}
