/*
 * Represents one received push message and converts it to and from a SQLite row, through the
 * Cursor constructor and toContentValues, and into PushMessageInfo acknowledgement records.
 * Identity is the triple type, subType and seq: equals compares only those three, and hashCode
 * hashes toString, which is built from the same three, so the two methods stay consistent. id and
 * ackStatus are the only mutable fields. id is set only when loading from a cursor. getStat
 * extracts an optional stat value from the JSON reserved field of the parsed payload.
 */
package app.push.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import push.PushMessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

import app.push.PushSdk2;
import app.push.PushPayload;

public class PushMessage {
    public long id;
    public final int type;
    public final int subType;
    public final int origin;
    public final int time;
    public final int receiveTime;
    public final long seq;
    public boolean ackStatus;
    public final String content;

    public PushMessage(int origin, int type, int subType, long seq,
                        int time, int receiveTime, String content) {
        this.origin = origin;
        this.type = type;
        this.subType = subType;
        this.time = time;
        this.receiveTime = receiveTime;
        this.seq = seq;
        this.content = content;
        this.ackStatus = false;
    }

    public PushMessage(int origin, int type, int subType, long seq,
                        int time, int receiveTime) {
        // Uses an empty string for content, so getStat returns null for these messages.
        this(origin, type, subType, seq, time, receiveTime, "");
    }

    /**
     * Column names must match those written by toContentValues, plus _id for the row id.
     */
    public PushMessage(Cursor cursor) {
        this.id = cursor.getLong(cursor.getColumnIndex("_id"));
        this.origin = cursor.getInt(cursor.getColumnIndex("origin"));
        this.type = cursor.getInt(cursor.getColumnIndex("type"));
        this.subType = cursor.getInt(cursor.getColumnIndex("sub_type"));
        this.seq = cursor.getLong(cursor.getColumnIndex("seq"));
        this.content = cursor.getString(cursor.getColumnIndex("content"));
        this.time = cursor.getInt(cursor.getColumnIndex("time"));
        this.receiveTime = cursor.getInt(cursor.getColumnIndex("receive_time"));
        // Only the stored value 1 counts as acknowledged; any other integer reads as false.
        this.ackStatus = cursor.getInt(cursor.getColumnIndex("ack_status")) == 1;
    }

    /**
     * id is not included, so saving these values never sets the row's _id from this object.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("origin", origin);
        values.put("type", type);
        values.put("sub_type", subType);
        values.put("seq", seq);
        values.put("content", content);
        values.put("time", time);
        values.put("receive_time", receiveTime);
        values.put("ack_status", ackStatus ? 1 : 0);
        return values;
    }

    @Override
    public int hashCode() {
        // Example: type 3, subType 1 and seq 99 hash the string "3-1-99"; origin, times and
        // content play no part in either hashing or equality.
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (o instanceof PushMessage) {
            final PushMessage message = (PushMessage) o;
            return message.type == type
                    && message.subType == subType
                    && message.seq == seq;
        }
        return false;
    }

    @Nullable
    public String getStat() {
        String stat = null;

        if (!TextUtils.isEmpty(this.content)) {
            PushPayload payload = PushPayload.parse(this.content);
            if (payload != null && !TextUtils.isEmpty(payload.reserved)) {
                try {
                    final JSONObject reserved = new JSONObject(payload.reserved);
                    stat = reserved.optString("stat", "");
                } catch (JSONException e) {
                    PushSdk2.logInfo("example-notify", "invalid reserved json! " + payload.reserved);
                }
                return stat;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return type
               + "-"
               + subType
               + "-"
               + seq;
    }

    /**
     * Builds the acknowledgement from origin, receive time and seq.
     */
    public PushMessageInfo toAckInfo() {
        return new PushMessageInfo(origin, receiveTime, seq);
    }

    /**
     * Calls a different PushMessageInfo constructor with route and link ids in place of origin;
     * the argument order seq, linkId, routeId, receiveTime is significant.
     */
    public PushMessageInfo toRouteAckInfo(int routeId, int linkId) {
        return new PushMessageInfo(seq, linkId, routeId, receiveTime);
    }
}
