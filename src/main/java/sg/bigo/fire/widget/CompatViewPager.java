/*
 * Extends ViewPager so that an IllegalArgumentException thrown while intercepting or handling a
 * touch event is caught and logged as a warning. After such a failure the event is reported as
 * neither intercepted nor consumed.
 */
package sg.bigo.fire.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import zt.Logger;

public class CompatViewPager extends ViewPager {
    private static final String TAG = "CompatViewPager";

    public CompatViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // false lets the event continue to the child views when interception fails.
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Logger.warn(TAG, "Exception=" + e);
            result = false;
        }
        return result;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Logger.warn(TAG, "Exception=" + e);
            return false;
        }
    }
}
