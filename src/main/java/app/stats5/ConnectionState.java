/*
 * Keeps one shared connection state code behind a holder-class singleton and decides from it
 * whether a report may go out. StatisSdk reads it to choose between queueing data in StatisCache
 * while the state is -1 and sending it, and to decide whether a failed batch is retried.
 */
package app.stats5;

import android.util.SparseArray;

import java.util.Set;

public final class ConnectionState {
    // -1 until the state is known; 0..3 are valid states
    public volatile int state = -1;
    public SparseArray<Set<String>> eventsByUri = null;

    /**
     * The nested holder defers creating the instance until getInstance first touches
     * InstanceHolder; INSTANCE is public and not final, so other code can replace it.
     */
    public static class InstanceHolder {
        public static ConnectionState INSTANCE = new ConnectionState();
    }

    public static ConnectionState getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public ConnectionState() {
    }

    public final boolean isValidState() {
        return this.state >= 0 && this.state <= 3;
    }

    public boolean isUnknownState() {
        return this.state == -1;
    }

    /**
     * The uri is passed through, but canSend decides on the state alone, so every uri gets the
     * same answer.
     */
    public boolean canSendUri(int uri) {
        return canSend(uri, null);
    }

    // Only state 3 allows sending
    public boolean canSend(int uri, String eventId) {
        if (isValidState()) {
            if (this.state == 0) {
                return false;
            }
            if (this.state == 1 || this.state == 2) {
                return false;
            }
            return this.state == 3;
        }
        return false;
    }
}
