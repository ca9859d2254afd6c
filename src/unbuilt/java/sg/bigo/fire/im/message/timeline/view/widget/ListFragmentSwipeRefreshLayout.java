/*
 * A SwipeRefreshLayout that lets a caller see each touch event during interception, before the
 * normal swipe handling runs.
 */
package sg.bigo.fire.im.message.timeline.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ListFragmentSwipeRefreshLayout extends SwipeRefreshLayout {
  public OnTouchListener touchListener;

  public ListFragmentSwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (touchListener != null) {
      // The listener's return value is ignored, so it can watch events but cannot change whether
      // the layout intercepts them.
      touchListener.onTouch(this, ev);
    }
    return super.onInterceptTouchEvent(ev);
  }

  public void setOnInterceptTouchListener(OnTouchListener listener) {
    touchListener = listener;
  }
}
