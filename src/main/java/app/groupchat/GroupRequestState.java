/*
 * Tracks one group request. The session id and group type are fixed at construction, while the
 * public responded flag starts false and can be set later.
 */
package app.groupchat;

import android.os.SystemClock;

public class GroupRequestState {

    /** session id */
    public final long sessionId;
    /** 是否有服务器返回 */
    public boolean responded;

    public final int groupType;

    public GroupRequestState(long sessionId, int groupType) {
        this.sessionId = sessionId;
        SystemClock.elapsedRealtime();
        this.responded = false;
        this.groupType = groupType;
    }
}
