/*
 * Keeps the callbacks registered for a bridge service and starts or stops that service to match
 * them. Registration, removal, activation changes and dispatch each post a runnable that reads or
 * writes the two maps and the started and active flags. start() runs only when the hub is active
 * and holds at least one callback by ID. stop() runs as soon as either condition is lost. The
 * started flag keeps either hook from running twice in a row. dispatch hands one JSON result to
 * every callback registered by ID.
 */
package app.jsbridge2;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import app.util7.ThreadUtils;

/**
 * All changes to the maps and flags go through ThreadUtils.runOnMainThread. start() and stop()
 * are only called from those runnables.
 */
public abstract class BridgeCallbackHub implements BridgeService {

    /**
     * Decides whether the service should run: tryStart and tryStop only test whether this map is
     * empty.
     */
    public final Map<String, BridgeCallback> callbacksById = new HashMap<>();

    /**
     * Several params objects may map to the same callback; removeCallback drops every entry whose
     * value is the removed callback, compared by identity rather than equals.
     */
    public Map<JSONObject, BridgeCallback> callbacksByParams = new HashMap<>();

    /**
     * True from a start() call until the matching stop() call.
     */
    public boolean started;

    public boolean active;

    public void addCallback(@NonNull JSONObject params,
                            @NonNull String callbackID,
                            @NonNull BridgeCallback callback) {
        ThreadUtils.runOnMainThread(new Runnable() {
            public void run() {
                callbacksByParams.put(params, callback);
                callbacksById.put(callbackID, callback);
                tryStart();
            }
        });
    }

    public void removeCallback(String callbackID) {
        ThreadUtils.runOnMainThread(new Runnable() {
            public void run() {
                Collection<JSONObject> tmp = new ArrayList<>();
                BridgeCallback callback = callbacksById.remove(callbackID);
                // Matching keys are gathered first and removed after the walk, so the map is not
                // modified while its entry set is being iterated.
                for (Iterator<Map.Entry<JSONObject, BridgeCallback>> it = callbacksByParams.entrySet().iterator();
                     it.hasNext(); ) {
                    Map.Entry<JSONObject, BridgeCallback> entry = it.next();
                    if (entry.getValue() == callback) {
                        tmp.add(entry.getKey());
                    }
                }
                for (JSONObject jo : tmp) {
                    callbacksByParams.remove(jo);
                }
                // tryStop runs even when the ID was not registered; it does nothing unless the
                // service is started.
                tryStop();
            }
        });
    }

    public final void activate() {
        ThreadUtils.runOnMainThread(new Runnable() {
            public void run() {
                active = true;
                tryStart();
            }
        });
    }

    public final void deactivate() {
        ThreadUtils.runOnMainThread(new Runnable() {
            public void run() {
                active = false;
                tryStop();
            }
        });
    }

    public final void dispatch(final JSONObject result) {
        ThreadUtils.runOnMainThread(new Runnable() {
            public void run() {
                // Every callback registered by ID gets the same result object, in HashMap
                // iteration order, which is not fixed.
                for (BridgeCallback cb : callbacksById.values()) {
                    cb.onSuccess(result);
                }
            }
        });
    }

    // Starts the service once it is active and at least one callback is registered.
    public final void tryStart() {
        if (!started && active && !callbacksById.isEmpty()) {
            started = true;
            start();
        }
    }

    // Stops the service when it is deactivated or no callback is left.
    public final void tryStop() {
        // Example: with active true and a single callback, removing it empties the map and stop()
        // runs; a later addCallback calls tryStart and starts the service again.
        if (started && (!active || callbacksById.isEmpty())) {
            started = false;
            stop();
        }
    }

}
