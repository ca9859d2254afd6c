package sg.bigo.fire.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds one scrolling content view (its child from the layout) with a header above it and a
 * footer below it. Pulling the content down while it is at its top uncovers the header; released
 * past the header's height, it starts a refresh. Pushing it up while it is at its end uncovers
 * the footer; released past the footer's height, it loads more. The listeners hear the distance as
 * the finger moves, whether a release would trigger, and the trigger itself.
 */
public class SwipeRefreshLayout extends ViewGroup {

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistanceChanged(int distance);

        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onPushLoadMore();

        void onPushDistanceChanged(int distance);

        void onPushEnable(boolean enable);
    }

    /** The content follows the finger at half its speed. */
    private static final float DRAG_RATE = 0.5f;
    private static final int DRAG_NONE = 0;
    private static final int DRAG_PULL = 1;
    private static final int DRAG_PUSH = 2;

    private final int touchSlop;
    private View target;
    private View headerView;
    private View footerView;
    private OnPullRefreshListener pullRefreshListener;
    private OnPushLoadMoreListener pushLoadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean abandonRefresh;
    private boolean abandonLoadMore;
    /** How far the content is moved down (header shown) or up (footer shown), in pixels. */
    private int pullDistance;
    private int pushDistance;
    private float initialY;
    private int dragMode = DRAG_NONE;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View view) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setFooterView(View view) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        pullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        pushLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows or hides the header as a running refresh; the refresh listener is not called. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        pullDistance = refreshing ? heightOf(headerView) : 0;
        requestLayout();
    }

    /** Shows or hides the footer as a running load; the load-more listener is not called. */
    public void setLoadMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        pushDistance = loadingMore ? heightOf(footerView) : 0;
        requestLayout();
    }

    public boolean isAbandonRefresh() {
        return abandonRefresh;
    }

    /** With true, pulling down no longer refreshes. */
    public void setAbandonRefresh(boolean abandon) {
        abandonRefresh = abandon;
    }

    public boolean isAbandonLoadMore() {
        return abandonLoadMore;
    }

    /** With true, pushing up no longer loads more (for example when nothing more is left). */
    public void setAbandonLoadMore(boolean abandon) {
        abandonLoadMore = abandon;
    }

    private View target() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerView && child != footerView) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    private static int heightOf(View view) {
        return view == null ? 0 : view.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int contentHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        View content = target();
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        }
        int edgeWidth = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
        int edgeHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (headerView != null) {
            headerView.measure(edgeWidth, edgeHeight);
        }
        if (footerView != null) {
            footerView.measure(edgeWidth, edgeHeight);
        }
        if (refreshing) {
            pullDistance = heightOf(headerView);
        }
        if (loadingMore) {
            pushDistance = heightOf(footerView);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int offset = pullDistance - pushDistance;
        View content = target();
        if (content != null) {
            content.layout(left, top + offset, left + content.getMeasuredWidth(),
                    top + offset + content.getMeasuredHeight());
        }
        if (headerView != null) {
            headerView.layout(left, top + pullDistance - headerView.getMeasuredHeight(),
                    left + headerView.getMeasuredWidth(), top + pullDistance);
        }
        if (footerView != null) {
            int bottom = getMeasuredHeight() - getPaddingBottom();
            footerView.layout(left, bottom - pushDistance, left + footerView.getMeasuredWidth(),
                    bottom - pushDistance + footerView.getMeasuredHeight());
        }
    }

    private boolean canPull() {
        View content = target();
        return !abandonRefresh && content != null && !content.canScrollVertically(-1);
    }

    private boolean canPush() {
        View content = target();
        return !abandonLoadMore && content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || loadingMore || ev == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                dragMode = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                if (dragMode == DRAG_NONE) {
                    if (dy > touchSlop && canPull()) {
                        dragMode = DRAG_PULL;
                    } else if (dy < -touchSlop && canPush()) {
                        dragMode = DRAG_PUSH;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = DRAG_NONE;
                break;
            default:
                break;
        }
        return dragMode != DRAG_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragMode == DRAG_NONE || ev == null) {
            return super.onTouchEvent(ev);
        }
        float moved = dragMode == DRAG_PULL ? ev.getY() - initialY : initialY - ev.getY();
        int distance = (int) Math.max(0f, (moved - touchSlop) * DRAG_RATE);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_PULL) {
                    pullDistance = distance;
                    if (pullRefreshListener != null) {
                        pullRefreshListener.onPullDistanceChanged(distance);
                        pullRefreshListener.onPullEnable(distance >= heightOf(headerView));
                    }
                } else {
                    pushDistance = distance;
                    if (pushLoadMoreListener != null) {
                        pushLoadMoreListener.onPushDistanceChanged(distance);
                        pushLoadMoreListener.onPushEnable(distance >= heightOf(footerView));
                    }
                }
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (dragMode == DRAG_PULL) {
                    if (released && pullDistance >= heightOf(headerView) && heightOf(headerView) > 0) {
                        setRefreshing(true);
                        if (pullRefreshListener != null) {
                            pullRefreshListener.onRefresh();
                        }
                    } else {
                        setRefreshing(false);
                    }
                } else {
                    if (released && pushDistance >= heightOf(footerView) && heightOf(footerView) > 0) {
                        setLoadMore(true);
                        if (pushLoadMoreListener != null) {
                            pushLoadMoreListener.onPushLoadMore();
                        }
                    } else {
                        setLoadMore(false);
                    }
                }
                dragMode = DRAG_NONE;
                return true;
            default:
                return true;
        }
    }
}
