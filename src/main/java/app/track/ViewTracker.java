package app.track;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.view.WindowCallbackWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import app.bio.AccelerometerCollector;
import app.bio.ActivityCollector;
import app.bio.BroadcastCollector;
import app.bio.ExceptionCollector;
import app.bio.GyroscopeCollector;
import app.bio.HackCollector;
import app.bio.MagneticCollector;
import app.bio.MotionCollector;
import app.bio.StatisticCollector;
import app.bio.TextCollector;

/**
 * Watches one window for the risk SDK (ReportManager.attachWindow): each touch goes to the
 * MotionCollector with the view under it, and text typed into a touched field goes to the
 * TextCollector. toJson gathers every collector's events for the report.
 */
public final class ViewTracker {

    private static final ViewTracker INSTANCE = new ViewTracker();

    private Window window;
    private Window.Callback original;
    private volatile boolean tracking;
    private final Set<View> watchedFields = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public static ViewTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void attach(final Window w) {
        stop();
        window = w;
        original = w.getCallback();
        w.setCallback(new WindowCallbackWrapper(original) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                View target = findTarget(w.getDecorView(), event.getRawX(), event.getRawY());
                MotionCollector.getInstance().onMotionEvent(System.currentTimeMillis(), event, target);
                return super.dispatchTouchEvent(event);
            }
        });
        tracking = true;
    }

    public boolean isTracking() {
        return tracking;
    }

    /** Gives the window its own callback back. */
    public synchronized void stop() {
        if (window != null && original != null) {
            window.setCallback(original);
        }
        window = null;
        original = null;
        tracking = false;
    }

    /** A text field is watched from its first touch on; what is typed there is recorded. */
    public synchronized void trackView(final View v) {
        if (!(v instanceof EditText) || watchedFields.contains(v)) {
            return;
        }
        watchedFields.add(v);
        ((EditText) v).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                TextCollector.getInstance().recordText(System.currentTimeMillis(), s.toString(), v);
            }
        });
    }

    /** Each collector's events under its type name. */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(ActivityCollector.getInstance().getTypeName(), ActivityCollector.getInstance().toJson());
        json.put(AccelerometerCollector.getInstance().getTypeName(), AccelerometerCollector.getInstance().toJson());
        json.put(BroadcastCollector.getInstance().getTypeName(), BroadcastCollector.getInstance().toJson());
        json.put(ExceptionCollector.getInstance().getTypeName(), ExceptionCollector.getInstance().toJson());
        json.put(GyroscopeCollector.getInstance().getTypeName(), GyroscopeCollector.getInstance().toJson());
        json.put(HackCollector.getInstance().getTypeName(), HackCollector.getInstance().toJson());
        json.put(MagneticCollector.getInstance().getTypeName(), MagneticCollector.getInstance().toJson());
        json.put(MotionCollector.getInstance().getTypeName(), MotionCollector.getInstance().toJson());
        json.put(StatisticCollector.getInstance().getTypeName(), StatisticCollector.getInstance().toJson());
        json.put(TextCollector.getInstance().getTypeName(), TextCollector.getInstance().toJson());
        return json;
    }

    /** The deepest visible view under the screen point, or the root when no child holds it. */
    private static View findTarget(View root, float x, float y) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            int[] loc = new int[2];
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != View.VISIBLE) continue;
                child.getLocationOnScreen(loc);
                if (x >= loc[0] && x < loc[0] + child.getWidth() && y >= loc[1] && y < loc[1] + child.getHeight()) {
                    return findTarget(child, x, y);
                }
            }
        }
        return root;
    }
}
