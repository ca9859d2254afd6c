/*
 * Base for every collector. It keeps a capped list of EventModel objects, filled on the SDK worker
 * through post or directly through add, and serializes that list with toJson or toString. Each
 * instance registers itself as a ReportManager observer when it is constructed.
 */
package app.bio;

import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;

import safety.report.ReportContext;
import safety.report.ReportManager;

import sg.bigo.sdk.solrilin.bio.models.EventModel;
import sg.bigo.sdk.solrilin.common.DelayedTaskRunner;
import sg.bigo.sdk.solrilin.exceptions.AntiException;

/**
 * Event collector
 */

public abstract class EventCollector implements Observer {
    private static final String TAG = EventCollector.class.getSimpleName();
    /**
     * Ordered oldest first, and guarded by this object's lock in add, getEvents, toJson and clear.
     */
    public LinkedList<EventModel> events;

    public EventCollector() {
        events = new LinkedList<>();
        ReportManager.getInstance().addObserver(this);
    }

    public abstract int getCapacity();

    public void post(final EventModel model) {
        // Runs add on the worker from ReportContext. Without a worker the event is dropped and an
        // AntiException is recorded instead.
        DelayedTaskRunner runner = ReportContext.getSdkCore();
        if (runner != null) {
            runner.post(new Runnable() {
                @Override
                public void run() {
                    add(model);
                }
            });
        } else {
            ExceptionCollector.getInstance().recordException(
                new AntiException("worker thread is null."));
        }
    }

    public synchronized void add(EventModel model) {
        // getCapacity is read on every add. For example, with capacity 3 and three stored events,
        // a fourth add drops the oldest first. Only one event is removed per call.
        if (events.size() >= getCapacity()) {
            events.pollFirst();
        }
        events.addLast(model);
    }

    public synchronized List<EventModel> getEvents() {
        // Returns the live list, not a copy, so iterate it only while holding this collector's
        // lock, as toJson does.
        return events;
    }

    @Override
    public void update(Observable o, Object arg) {
        // do nothing
    }

    public synchronized JSONArray toJson() throws JSONException {
        List<EventModel> events = getEvents();
        JSONArray array = new JSONArray();
        for (EventModel model : events) {
            array.put(model.toJSON());
        }
        return array;
    }

    @NonNull
    @Override
    public String toString() {
        List<EventModel> events = getEvents();
        StringBuilder sb = new StringBuilder();
        for (EventModel model : events) {
            sb.append(model.toString());
            sb.append(";");
        }
        return sb.toString();
    }

    public synchronized void clear() {
        events.clear();
    }
}
