/*
 * Groups one page of pulled messages for a push type as two arrays, seqIds and payloads, plus the
 * page number and a time stamp that getMsgId returns. The arrays are stored by reference as
 * passed, so callers share them; size and toString both cope with null arrays.
 */
package app.push.downstream;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.util4.StringBuilderPool;

public class MessageCollection extends PushMessageBase {
    public final long[] seqIds;
    public final String[] payloads;
    public final int page;
    public final long timeStamp;

    public static MessageCollection create(long mTimeStamp,
                                           int mPushType,
                                           int mType,
                                           int mSubType,
                                           long[] mPushSeqIds,
                                           String[] mPushPayloads,
                                           int page) {
        return new MessageCollection(mTimeStamp, mPushType, mType, mSubType, mPushSeqIds, mPushPayloads, page);
    }

    public MessageCollection(long mTimeStamp,
                      int mPushType,
                      int mType,
                      int mSubType,
                      long[] mPushSeqIds,
                      String[] mPushPayloads,
                      int page) {
        super(mPushType, mType, mSubType);
        this.page = page;
        this.timeStamp = mTimeStamp;
        this.seqIds = mPushSeqIds;
        this.payloads = mPushPayloads;
    }

    /**
     * Always null, since a collection carries no extras bundle.
     */
    @Nullable
    public Bundle getExtras() {
        return null;
    }

    @Override
    public long getMsgId() {
        return timeStamp;
    }

    public String[] getPayloads() {
        return payloads;
    }

    public long[] getSeqIds() {
        return seqIds;
    }

    public int getPage() {
        return page;
    }

    /**
     * Returns the same array as getSeqIds, not a copy.
     */
    public long[] getSeqIdList() {
        return seqIds;
    }

    /**
     * Counts seqIds only, so a payloads array of a different length is not reflected; a null array
     * gives 0.
     */
    public int size() {
        return seqIds == null ? 0 : seqIds.length;
    }

    @Override
    public String toString() {
        // The builder comes from StringBuilderPool. Each seqId is followed by a comma, so seqIds
        // {7, 9} with 3 payloads prints seqIds=[7,9,],payloads=3, inside the brackets.
        StringBuilder sb = StringBuilderPool.getBuilder();
        sb.append("MessageCollection:[");
        sb.append("pushType=").append(getPushType())
                .append(",");
        {
            sb.append("seqIds=[");
            if (seqIds != null && seqIds.length > 0) {
                for (long s : seqIds) {
                    sb.append(s).append(",");
                }
            }
            sb.append("]").append(",");
        }
        sb.append("payloads=").append(getPayloads() != null ? getPayloads().length : 0)
                .append(",");
        sb.append("]");
        return sb.toString();
    }
}
