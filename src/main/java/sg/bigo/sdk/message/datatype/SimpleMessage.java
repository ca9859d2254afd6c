/*
 * Carries a message's id, chat id, chat type, a status byte and a time, and moves them between
 * ContentValues and a Parcel. The same status and time fields serve two column layouts:
 * status/time for send records and read_status/send_read_time for read records, and copyFrom
 * accepts both.
 */
package sg.bigo.sdk.message.datatype;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class SimpleMessage implements Parcelable {
    public long msgId;
    public long chatId;
    public byte chatType;
    public byte status;
    public long time;

    public SimpleMessage() {
    }

    public SimpleMessage(Parcel in) {
        msgId = in.readLong();
        chatId = in.readLong();
        chatType = in.readByte();
        status = in.readByte();
        time = in.readLong();
    }

    /**
     * Copies only the keys present and does nothing for a null argument, so absent columns keep
     * their current values.
     */
    public void copyFrom(ContentValues contentValues) {
        if (contentValues == null) {
            return;
        }

        if (contentValues.containsKey("_id")) {
            msgId = contentValues.getAsLong("_id");
        }
        if (contentValues.containsKey("chat_id")) {
            chatId = contentValues.getAsLong("chat_id");
        }
        if (contentValues.containsKey("chat_type")) {
            chatType = contentValues.getAsByte("chat_type");
        }
        // When both layouts are present, status and time take priority over read_status and
        // send_read_time.
        if (contentValues.containsKey("status")) {
            status = contentValues.getAsByte("status");
        } else if (contentValues.containsKey("read_status")) {
            status = contentValues.getAsByte("read_status");
        }
        if (contentValues.containsKey("time")) {
            time = contentValues.getAsLong("time");
        } else if (contentValues.containsKey("send_read_time")) {
            time = contentValues.getAsLong("send_read_time");
        }
    }

    /**
     * Send layout: status and time are stored under the keys status and time.
     */
    public ContentValues genContentValuesOfSend() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", msgId);
        contentValues.put("chat_id", chatId);
        contentValues.put("chat_type", chatType);
        contentValues.put("status", status);
        contentValues.put("time", time);
        return contentValues;
    }

    /**
     * Read layout: the same fields go under read_status and send_read_time, the names copyFrom
     * falls back to.
     */
    public ContentValues genContentValuesOfRead() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", msgId);
        contentValues.put("chat_id", chatId);
        contentValues.put("chat_type", chatType);
        contentValues.put("read_status", status);
        contentValues.put("send_read_time", time);
        return contentValues;
    }

    /**
     * Field order here must match the Parcel constructor: msgId, chatId, chatType, status, time.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(msgId);
        dest.writeLong(chatId);
        dest.writeByte(chatType);
        dest.writeByte(status);
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SimpleMessage> CREATOR = new Creator<SimpleMessage>() {
        @Override
        public SimpleMessage createFromParcel(Parcel in) {
            return new SimpleMessage(in);
        }

        @Override
        public SimpleMessage[] newArray(int size) {
            return new SimpleMessage[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if (obj instanceof SimpleMessage) {
            SimpleMessage msg = (SimpleMessage) obj;
            // Equality uses msgId alone and only for positive ids. Two different objects with
            // msgId 0 are unequal, though each still equals itself through the identity check
            // above.
            return (msg.msgId == msgId && msgId > 0);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit msgId into an int, consistent with equals since equal messages share
        // msgId; msgId 0x100000002 gives 1 ^ 2 = 3.
        return (int) (msgId ^ (msgId >>> 32));
    }

    @Override
    public String toString() {
        return "msgId=" + msgId
                + ", chatId=" + chatId
                + ", chatType=" + chatType
                + ", status=" + status
                + ", time=" + time;
    }
}
