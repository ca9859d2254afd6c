/*
 * Immutable counters returned by TaskDelegate.getTrafficStat: packets and bytes sent and received,
 * plus a duration in milliseconds. Values are stored as given as int and exposed through public
 * final fields and matching getters; toString prints all five.
 */
package sg.bigo.titan;

import androidx.annotation.Keep;

@Keep
public final class TrafficStat {
    @Override
    public String toString() {
        return "TrafficStat{" +
                "mSendPkg=" + mSendPkg +
                ",mRecvPkg=" + mRecvPkg +
                ",mSendBytes=" + mSendBytes +
                ",mRecvBytes=" + mRecvBytes +
                ",mDurationMs=" + mDurationMs +
                "}";
    }

    public final int mSendPkg;

    public final int mRecvPkg;

    public final int mSendBytes;

    public final int mRecvBytes;

    public final int mDurationMs;

    /**
     * Arguments are stored without validation, in the order send packets, receive packets, send
     * bytes, receive bytes, duration.
     */
    public TrafficStat(
            int sendPkg,
            int recvPkg,
            int sendBytes,
            int recvBytes,
            int durationMs) {
        this.mSendPkg = sendPkg;
        this.mRecvPkg = recvPkg;
        this.mSendBytes = sendBytes;
        this.mRecvBytes = recvBytes;
        this.mDurationMs = durationMs;
    }

    public int getSendPkg() {
        return mSendPkg;
    }

    public int getRecvPkg() {
        return mRecvPkg;
    }

    public int getSendBytes() {
        return mSendBytes;
    }

    public int getRecvBytes() {
        return mRecvBytes;
    }

    public int getDurationMs() {
        return mDurationMs;
    }
}
