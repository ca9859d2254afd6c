package sg.bigo.sdk.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Identifies a chat by its id and chat type (see ChatItem.TYPE_*). Used as a map key by the
 * caches and sent across the message service binder.
 */
public final class IMChatKey implements Parcelable {

    private final long chatId;
    private final byte chatType;

    public IMChatKey(long chatId, byte chatType) {
        this.chatId = chatId;
        this.chatType = chatType;
    }

    public IMChatKey(Parcel in) {
        chatId = in.readLong();
        chatType = in.readByte();
    }

    public long getChatId() {
        return chatId;
    }

    public byte getChatType() {
        return chatType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IMChatKey)) {
            return false;
        }
        IMChatKey other = (IMChatKey) o;
        return chatId == other.chatId && chatType == other.chatType;
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(chatId) + chatType;
    }

    @Override
    public String toString() {
        return "IMChatKey{chatId=" + chatId + ", chatType=" + chatType + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(chatId);
        dest.writeByte(chatType);
    }

    public static final Creator<IMChatKey> CREATOR = new Creator<IMChatKey>() {
        @Override
        public IMChatKey createFromParcel(Parcel in) {
            return new IMChatKey(in);
        }

        @Override
        public IMChatKey[] newArray(int size) {
            return new IMChatKey[size];
        }
    };
}
