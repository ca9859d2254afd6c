/*
 * Tracks a request for a set of group types. The responded flag starts false, and both it and the
 * set reference stay public and mutable.
 */
package app.groupchat;

import android.os.SystemClock;

import java.util.Set;

public class GroupTypeRequest {
    public boolean responded;
    public Set<Integer> groupTypes;

    public GroupTypeRequest(Set<Integer> groupTypes) {
        SystemClock.elapsedRealtime();
        this.responded = false;
        this.groupTypes = groupTypes;
    }
}
