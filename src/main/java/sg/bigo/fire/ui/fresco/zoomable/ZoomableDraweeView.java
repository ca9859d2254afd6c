package sg.bigo.fire.ui.fresco.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Drawee view whose picture is pinch-zoomed (1x to 3x) and, while zoomed, dragged within the
 * view's bounds. Taps, double taps and long presses go to the tap listener. While the picture is
 * zoomed the parent may not take over the touches (a pager would otherwise swipe away), unless
 * {@link #setAllowTouchInterceptionWhileZoomed} says so.
 */
public class ZoomableDraweeView extends SimpleDraweeView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private final Matrix transform = new Matrix();
    private final RectF viewBounds = new RectF();
    private final RectF mapped = new RectF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector tapDetector;
    @Nullable
    private GestureDetector.SimpleOnGestureListener tapListener;
    private boolean allowTouchInterceptionWhileZoomed;
    private float lastX;
    private float lastY;

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(@NonNull ScaleGestureDetector detector) {
                        float current = getScaleFactor();
                        float target = Math.max(MIN_SCALE,
                                Math.min(MAX_SCALE, current * detector.getScaleFactor()));
                        float by = target / current;
                        transform.postScale(by, by, detector.getFocusX(), detector.getFocusY());
                        limitTranslation();
                        invalidate();
                        return true;
                    }
                });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                return tapListener != null && tapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(@NonNull MotionEvent e) {
                return tapListener != null && tapListener.onDoubleTap(e);
            }

            @Override
            public boolean onDoubleTapEvent(@NonNull MotionEvent e) {
                return tapListener != null && tapListener.onDoubleTapEvent(e);
            }

            @Override
            public void onLongPress(@NonNull MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onLongPress(e);
                }
            }
        });
    }

    public void setAllowTouchInterceptionWhileZoomed(boolean allow) {
        allowTouchInterceptionWhileZoomed = allow;
    }

    public void setIsLongpressEnabled(boolean enabled) {
        tapDetector.setIsLongpressEnabled(enabled);
    }

    public void setTapListener(@Nullable GestureDetector.SimpleOnGestureListener listener) {
        tapListener = listener;
    }

    /** The current zoom, 1 when the picture fits the view. */
    public float getScaleFactor() {
        float[] values = new float[9];
        transform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Zooms to scale (clamped to 1..3) around the given point of the view. */
    public void zoomTo(float scale, float focusX, float focusY) {
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        float by = target / getScaleFactor();
        transform.postScale(by, by, focusX, focusY);
        limitTranslation();
        invalidate();
    }

    /** Back to the unzoomed picture. */
    public void resetZoom() {
        transform.reset();
        invalidate();
    }

    @Override
    public void setController(@Nullable DraweeController draweeController) {
        // A new picture starts unzoomed.
        if (transform != null) {
            transform.reset();
        }
        super.setController(draweeController);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        boolean zoomed = getScaleFactor() > MIN_SCALE;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (zoomed && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    transform.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    limitTranslation();
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(zoomed && !allowTouchInterceptionWhileZoomed);
        }
        return true;
    }

    /** Keeps the zoomed picture covering the view: no empty edge is dragged into sight. */
    private void limitTranslation() {
        viewBounds.set(0, 0, getWidth(), getHeight());
        mapped.set(viewBounds);
        transform.mapRect(mapped);
        float dx = 0;
        float dy = 0;
        if (mapped.left > viewBounds.left) {
            dx = viewBounds.left - mapped.left;
        } else if (mapped.right < viewBounds.right) {
            dx = viewBounds.right - mapped.right;
        }
        if (mapped.top > viewBounds.top) {
            dy = viewBounds.top - mapped.top;
        } else if (mapped.bottom < viewBounds.bottom) {
            dy = viewBounds.bottom - mapped.bottom;
        }
        transform.postTranslate(dx, dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        canvas.concat(transform);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
