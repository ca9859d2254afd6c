/*
 * Turns touch input into events. onMotionEvent picks which pointers of a MotionEvent to record,
 * and recordPointer gives each pointer a touch id that stays fixed within a gesture and grows
 * across gestures. The id state in touchOffset, activePointers and pointerIndexMap is shared by
 * all calls and reset on ACTION_UP, so events must arrive in delivery order. Each record also
 * passes the view to ViewTracker and posts a model, and the buffer keeps the newest 30.
 */
package app.bio;

import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

import app.track.ViewTracker;

import safety.report.ReportContext;

import app.config.helpers.BioHelper;

import ui.util.ViewTrackerCache;

import sg.bigo.sdk.solrilin.bio.models.MotionEventModel;

/**
 * Collect motion events.
 */

public class MotionCollector extends EventCollector {
    public static MotionCollector instance;
    private static final String TAG = MotionCollector.class.getSimpleName();

    public MotionCollector() {
        super();
    }

    public synchronized static MotionCollector getInstance() {
        if (instance == null) {
            instance = new MotionCollector();
        }
        return instance;
    }

    @Override
    public int getCapacity() {
        ReportContext.getConfig().getCrashReporter();
        // the configured capacity is not applied; the default is always used
        BioHelper bioHelper = null;
        int result = 30;
        if (bioHelper != null) {
            int v = bioHelper.getMotionCapacity();
            if (v > 0 && v <= 2000) {
                result = v;
            }
        }
        return result;
    }

    public String getTypeName() {
        return "motion";
    }

    /**
     * Total of slots used by finished gestures. It is added to each slot so that ids from
     * different gestures never collide.
     */
    public int touchOffset = 0;
    /**
     * Slots handed out in the current gesture. It is not lowered on ACTION_POINTER_UP, so a
     * returning pointer id gets a new slot.
     */
    public int activePointers = 0;
    /**
     * Maps a pointer id to its slot within the current gesture.
     */
    public HashMap<Integer, Integer> pointerIndexMap = new HashMap<>();

    public void onMotionEvent(long time, MotionEvent event, View v) {
        int action = event.getActionMasked();
        // Pointer down and pointer up events concern only the pointer at getActionIndex. Other
        // actions record every pointer, so a two-finger move posts two models.
        if (action == MotionEvent.ACTION_POINTER_UP ||
            action == MotionEvent.ACTION_POINTER_DOWN) {
            int index = event.getActionIndex();
            recordPointer(time, event, v, index);
        } else {
            int count = event.getPointerCount();
            for (int i = 0; i < count; i++) {
                recordPointer(time, event, v, i);
            }
        }
    }

    public final void recordPointer(long time, MotionEvent event, View v, int pointerIndex) {
        int pid = event.getPointerId(pointerIndex);
        int touchId;
        boolean ignore = false;
        ViewTracker viewTracker = ViewTracker.getInstance();
        // isTracking is read after trackView has run for this view.
        viewTracker.trackView(v);
        boolean isTracking = ViewTrackerCache.containsView(v);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // For example, with touchOffset 0, the first finger's DOWN gets id 0 and slot 0. A
                // second finger's POINTER_DOWN then gets id 1, and its POINTER_UP and the final UP
                // reuse those ids.
                touchId = touchOffset + activePointers;
                pointerIndexMap.put(pid, activePointers++);
                if (!ignore) {
                    MotionEventModel model = new MotionEventModel(
                        time, touchId, event, pointerIndex, v, isTracking);
                    post(model);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A pointer with no slot, such as one whose DOWN came before collection began,
                // gets a new slot here. Without this, unboxing the null slot would throw.
                if (pointerIndexMap.get(pid) == null) {
                    pointerIndexMap.put(pid, activePointers++);
                }
                touchId = touchOffset + pointerIndexMap.get(pid);
                if (!ignore) {
                    MotionEventModel model = new MotionEventModel(
                        time, touchId, event, pointerIndex, v, isTracking);
                    post(model);
                }
                // Ends the gesture. For example, if two slots were used and touchOffset was 0, the
                // next gesture's first id is 2.
                pointerIndexMap.clear();
                touchOffset += activePointers;
                activePointers = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerIndexMap.get(pid) == null) {
                    pointerIndexMap.put(pid, activePointers++);
                }
                touchId = touchOffset + pointerIndexMap.get(pid);
                if (!ignore) {
                    MotionEventModel model = new MotionEventModel(
                        time, touchId, event, pointerIndex, v, isTracking);
                    post(model);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchId = touchOffset + activePointers;
                pointerIndexMap.put(pid, activePointers++);
                if (!ignore) {
                    MotionEventModel model = new MotionEventModel(
                        time, touchId, event, pointerIndex, v, isTracking);
                    post(model);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (pointerIndexMap.get(pid) == null) {
                    pointerIndexMap.put(pid, activePointers++);
                }
                touchId = touchOffset + pointerIndexMap.get(pid);
                if (!ignore) {
                    MotionEventModel model = new MotionEventModel(
                        time, touchId, event, pointerIndex, v, isTracking);
                    post(model);
                }
                // The slot is released, but its number is not reused because activePointers stays
                // unchanged.
                pointerIndexMap.remove(pid);
                break;
            default:
                // do nothing
        }
    }
}
