/*
 * Swipe-refresh layout that lets an outside listener observe every touch event it considers
 * intercepting.
 */
package sg.bigo.fire.im.chat.timeline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ListFragmentSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Null by default, in which case events pass straight to the superclass.
     */
    public View.OnTouchListener interceptTouchListener;

    public ListFragmentSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouchListener != null) {
            // The listener's return value is ignored; interception is decided by the superclass.
            interceptTouchListener.onTouch(this, ev);
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setOnInterceptTouchListener(View.OnTouchListener interceptTouchListener) {
        this.interceptTouchListener = interceptTouchListener;
    }
}
