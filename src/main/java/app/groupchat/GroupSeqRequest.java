/*
 * Tracks one sequence-based group request. The session id, last sequence and group type are fixed,
 * while the public responded flag starts false and can change.
 */
package app.groupchat;

import android.os.SystemClock;

public class GroupSeqRequest {
    /** session id */
    public final long sessionId;
    /** 最后一个序列号 */
    public final long lastSeq;
    /** 是否有服务器返回 */
    public boolean responded;

    public final int groupType;

    public GroupSeqRequest(long sessionId, long lastSeq, int groupType) {
        this.sessionId = sessionId;
        this.lastSeq = lastSeq;
        SystemClock.elapsedRealtime();
        this.responded = false;
        this.groupType = groupType;
    }
}
