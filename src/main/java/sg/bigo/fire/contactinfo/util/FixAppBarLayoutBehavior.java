/*
 * Extends the material app bar behavior so that a fling does not keep running once the app bar can
 * move no further. The fling is a non-touch nested scroll. Both the pre-scroll and the scroll
 * callbacks first let the superclass move the bar. Each then checks the resulting offset and, if
 * the bar sits at an edge in the scroll direction, stops the non-touch nested scroll on the
 * scrolling target.
 */
package sg.bigo.fire.contactinfo.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import androidx.core.view.ViewCompat;

/**
 * Stops the non-touch nested scroll of the scrolling view once the app bar has reached
 * its top or bottom edge.
 */
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                               int type) {
        super.onNestedScroll(coordinatorLayout, abl, target, dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed, type);
        stopNestedScrollAtEdge(dyUnconsumed, abl, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
        stopNestedScrollAtEdge(dy, abl, target, type);
    }

    /**
     * Offset 0 means fully expanded and -totalScrollRange means fully collapsed. With range 300
     * and offset -300, a fling with dy 20 is stopped, while at offset -150 it continues. Touch
     * scrolls pass through unchanged.
     */
    public final void stopNestedScrollAtEdge(int dy, AppBarLayout abl, View target, int type) {
        // type 1 is a non-touch scroll
        if (type == 1) {
            int curOffset = getTopAndBottomOffset();
            if ((dy < 0 && curOffset == 0)
                    || (dy > 0 && curOffset == -abl.getTotalScrollRange())) {
                // The type argument 1 stops only the non-touch nested scroll, so a later touch
                // drag still starts normally.
                ViewCompat.stopNestedScroll(target, 1);
            }
        }
    }

}
