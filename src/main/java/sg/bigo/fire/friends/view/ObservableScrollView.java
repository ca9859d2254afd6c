package sg.bigo.fire.friends.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

/**
 * The friend card's scroll view: it tells a listener of every scroll, and its scrolling can be
 * switched off (touches then pass it by).
 */
public class ObservableScrollView extends ScrollView {
    /** Called with the new and the old scroll position on every scroll. */
    public interface ScrollListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }

    @Nullable
    private ScrollListener scrollListener;
    private boolean scrollEnabled = true;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(@Nullable ScrollListener listener) {
        scrollListener = listener;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setFillViewportEnabled(boolean enabled) {
        setFillViewport(enabled);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(x, y, oldx, oldy);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
