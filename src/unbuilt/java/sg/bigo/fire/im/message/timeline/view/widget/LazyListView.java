/*
 * A ListView that accepts only a LazyAdapter, records the visible window from scroll callbacks and
 * asks the adapter to load that window whenever scrolling stops. setAdapter sets the adapter's
 * firstLoad flag to true, and the flag is cleared once the user starts a touch scroll.
 */
package sg.bigo.fire.im.message.timeline.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import core.base.app.im.message.timeline.view.widget.LazyAdapter;

public class LazyListView extends ListView implements AbsListView.OnScrollListener{
  public LazyAdapter lazyAdapter;
  /**
   * Updated on every onScroll, so these hold the last visible range by the time the idle state
   * arrives.
   */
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
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    this.firstVisibleItem = firstVisibleItem;
    this.visibleItemCount = visibleItemCount;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
      // Example: first item 10 with 8 visible requests loadRange(10, 18). The adapter is
      // dereferenced here, so one must be set before scroll state changes arrive.
      lazyAdapter.loadRange(firstVisibleItem, firstVisibleItem + visibleItemCount);
    }
    if (lazyAdapter.firstLoad) {
      if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
        lazyAdapter.firstLoad = false;
      }
    }
  }

  @Override
  public void setAdapter(ListAdapter adapter) {
    if (adapter instanceof LazyAdapter) {
      lazyAdapter = (LazyAdapter) adapter;
    } else {
      // Any other adapter type is rejected before the list changes.
      throw new IllegalArgumentException("The adapter must be LazyAdapter");
    }
    // firstLoad is set again for each new adapter.
    lazyAdapter.firstLoad = true;
    super.setAdapter(adapter);
  }
}
