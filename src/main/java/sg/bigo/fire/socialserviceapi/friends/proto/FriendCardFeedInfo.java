/*
 * Carries one friend card entry (a user id, a card id, a feed type and a string map of extra data)
 * and converts it to and from a ByteBuffer in a fixed field order. size() reports the byte count
 * that marshall writes, and unmarshall reads the fields back in that same order. A buffer that
 * runs short during decoding is reported as InvalidProtocolData. equals and hashCode cover all
 * four fields.
 */
package sg.bigo.fire.socialserviceapi.friends.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * 好友卡片信息
 */
public class FriendCardFeedInfo implements Marshallable {
    /**
     * 好友ID
     */
    public long uid;

    /**
     * 卡片ID
     */
    public long cardId;

    /**
     * 卡片流类型
     */
    public int cardFeedType;

    /**
     * 扩展信息
     */
    public Map<String, String> extraInfo = new HashMap<>();

    @Override
    public int size() {
        // Byte count is 8 for uid, 8 for cardId and 4 for cardFeedType, plus whatever ProtoUtils
        // counts for the map; a new field must be added here, in marshall and in unmarshall
        // together.
        return 0 + 4 + 8 + 8 + sg.bigo.svcapi.proto.ProtoUtils.mapSize(extraInfo);
    }

    public static int URI = 0;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The write order is uid, cardId, cardFeedType, then the map, and unmarshall reads in
        // exactly this order, so reordering either side breaks decoding.
        out.putLong(uid);
        out.putLong(cardId);
        out.putInt(cardFeedType);
        sg.bigo.svcapi.proto.ProtoUtils.marshallMap(out, extraInfo, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getLong();
            cardId = in.getLong();
            cardFeedType = in.getInt();
            sg.bigo.svcapi.proto.ProtoUtils.unmarshallMap(in, extraInfo, String.class, String.class);
        } catch (BufferUnderflowException e) {
            // Fields read before the underflow keep their newly read values when this is thrown.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FriendCardFeedInfo that = (FriendCardFeedInfo) o;

        if (uid != that.uid) {
            return false;
        }
        if (cardId != that.cardId) {
            return false;
        }
        if (cardFeedType != that.cardFeedType) {
            return false;
        }
        return extraInfo != null ? extraInfo.equals(that.extraInfo) : that.extraInfo == null;
    }

    @Override
    public int hashCode() {
        int result = (int) (uid ^ (uid >>> 32));
        result = 31 * result + (int) (cardId ^ (cardId >>> 32));
        result = 31 * result + cardFeedType;
        result = 31 * result + (extraInfo != null ? extraInfo.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Only uid and cardId appear in the text; cardFeedType and extraInfo are left out.
        return "FriendCardFeedInfo{" +
                "uid=" + uid +
                ", cardId=" + cardId +
                '}';
    }
}
