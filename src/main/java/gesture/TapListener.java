package gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import sg.bigo.fire.ui.fresco.zoomable.ZoomableDraweeView;

/**
 * The taps of a zoomable picture: a double tap zooms in to twice the size around the tap, or back
 * out when already zoomed. Subclasses add their own single-tap and long-press handling.
 */
public class TapListener extends GestureDetector.SimpleOnGestureListener {
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ZoomableDraweeView view;

    public TapListener(ZoomableDraweeView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(@NonNull MotionEvent e) {
        if (view.getScaleFactor() > 1f) {
            view.resetZoom();
        } else {
            view.zoomTo(DOUBLE_TAP_SCALE, e.getX(), e.getY());
        }
        return true;
    }
}
