package sg.bigo.fire.ui.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker showing visibleItems rows of its adapter around the current item, which sits
 * in the middle row (the upper of the two middle rows when visibleItems is even, so a wheel with a
 * row per item shows them all) on the wheel foreground's band. Dragging moves the current item by one for each
 * row height passed; tapping a row makes that item current. Listeners hear each change of the
 * current item and the start and end of a drag.
 */
public class WheelView extends LinearLayout {
    private WheelViewAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem;
    private int wheelForegroundResource;
    private Drawable wheelForeground;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final int touchSlop;
    private float lastY;
    private float dragDistance;
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        setCurrentItem(currentItem);
        invalidateWheel(true);
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        invalidateWheel(true);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes index current (kept within the items) and tells the changing listeners. */
    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        int newItem = Math.max(0, Math.min(count - 1, index));
        if (newItem == currentItem) {
            return;
        }
        int oldItem = currentItem;
        currentItem = newItem;
        invalidateWheel(false);
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldItem, newItem);
        }
    }

    /** The drawable resource laid over the middle row, or 0. */
    public int getWheelForeground() {
        return wheelForegroundResource;
    }

    public void setWheelForeground(int resource) {
        wheelForegroundResource = resource;
        wheelForeground = resource == 0 ? null : ContextCompat.getDrawable(getContext(), resource);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    /** Lays the visible rows out again from the adapter, for example after its items changed. */
    public void invalidateWheel(boolean clearCaches) {
        removeAllViews();
        if (viewAdapter != null) {
            int half = (visibleItems - 1) / 2;
            int count = viewAdapter.getItemsCount();
            for (int index = currentItem - half; index < currentItem - half + visibleItems; index++) {
                View row = index < 0 || index >= count ? null : viewAdapter.getItemView(index, null, this);
                if (row == null) {
                    // An empty row stands for each row past the ends of the list, keeping the current item in the middle.
                    row = new Space(getContext());
                    row.setMinimumHeight(rowHeight());
                } else {
                    final int item = index;
                    row.setOnClickListener(v -> setCurrentItem(item));
                }
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        invalidate();
    }

    private int rowHeight() {
        for (int i = 0; i < getChildCount(); i++) {
            int height = getChildAt(i).getHeight();
            if (height > 0) {
                return height;
            }
        }
        return (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            dragDistance = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return Math.abs(ev.getY() - lastY) > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragDistance = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                dragDistance += ev.getY() - lastY;
                lastY = ev.getY();
                int rows = (int) (dragDistance / rowHeight());
                if (rows != 0) {
                    // Dragging down brings earlier items to the middle.
                    dragDistance -= rows * rowHeight();
                    setCurrentItem(currentItem - rows);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The band marks the middle row under its text, so an opaque drawable leaves the text readable.
        int middle = (visibleItems - 1) / 2;
        if (wheelForeground != null && middle < getChildCount()) {
            View row = getChildAt(middle);
            wheelForeground.setBounds(0, row.getTop(), getWidth(), row.getBottom());
            wheelForeground.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }
}
