/*
 * A v1 message built by BaseMessage.parseV1 that keeps the raw payload string and optional extras
 * alongside the routing fields.
 */
package app.push.downstream;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MessageV1 extends BaseMessage {

    public final long timeStamp;
    public final String payload;
    public final Bundle extras;

    public MessageV1(int mPushType,
                     int mType,
                     int mSubType,
                     long mMsgId,
                     String payload,
                     Bundle extras) {
        super(mPushType, mType, mSubType, mMsgId);
        this.payload = payload;
        this.extras = extras;
        // Creation time in wall-clock milliseconds. getMsgId returns it and
        // DownstreamMessage.fromV1 copies it as the time stamp, while the payload's sequence id
        // stays in getMsgId2.
        this.timeStamp = System.currentTimeMillis();
    }

    public String getPayload() {
        return payload;
    }

    @Nullable
    public Bundle getExtras() {
        return extras;
    }

    @Override
    public long getMsgId() {
        return timeStamp;
    }
}
