/*
 * Guards ViewPager's touch interception and touch handling against IllegalArgumentException. The
 * exception is logged, and false is returned so the gesture is neither intercepted nor consumed.
 */
package sg.bigo.fire.widget.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CompatViewPager extends ViewPager {
    public CompatViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.e("CompatViewPager", "Exception=" + e);
        }
        // If this returns false, the event keeps flowing to the pager's children.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.e("CompatViewPager", "Exception=" + e);
        }
        return false;
    }
}
