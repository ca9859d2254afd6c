/*
 * Extends FrameLayout so that an optional listener sees every touch event this layout dispatches
 * and another sees every intercept check. After notifying, both overrides always continue with the
 * normal FrameLayout handling and ignore the listeners' return values. The listeners can therefore
 * observe events but never consume or intercept them.
 */
package sg.bigo.fire.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchFrameLayout extends FrameLayout {

    public TouchFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The field is read once into a local, so the null check and the call use the same
        // listener.
        OnTouchListener evListener = touchListener;
        if (evListener != null) {
            evListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        OnInterceptTouchListener interceptTouchListener = interceptListener;
        if (interceptTouchListener != null) {
            interceptTouchListener.onTouch(this, ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    public OnInterceptTouchListener interceptListener;

    public OnTouchListener touchListener;

    public void setOnInterceptTouchListener(OnInterceptTouchListener listener) {
        interceptListener = listener;
    }

    public void setOnTouchEvListener(OnTouchListener listener) {
        touchListener = listener;
    }

    /**
     * A separate type lets an intercept listener be set apart from the touch listener; it adds no
     * methods of its own.
     */
    public interface OnInterceptTouchListener extends OnTouchListener {
    }
}
