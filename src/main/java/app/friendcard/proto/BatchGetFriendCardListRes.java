/*
 * Response message holding a result code, a list of FriendCardFeedInfo entries and a string extras
 * map, serialized in the order seqId, resCode, list, extras. getLimitCode condenses one extras
 * entry and the list into a single status value.
 */
package app.friendcard.proto;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.packet.SeqUriMessage;
import sg.bigo.fire.socialserviceapi.friends.proto.FriendCardFeedInfo;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class BatchGetFriendCardListRes implements SeqUriMessage {
    public int seqId;
    public int resCode;
    public List<FriendCardFeedInfo> friendCardInfos = new ArrayList<FriendCardFeedInfo>();
    public Map<String, String> extras = new HashMap<String, String>();
    public static int URI = 2222;

    /**
     * Checks the extern_limit_rescode extra first: the strings "1" and "2" map to 1 and 2.
     * Otherwise the result is 0 when at least one card arrived and -1 when the list is empty. For
     * example, no such extra and three cards gives 0, while the extra set to "2" gives 2 even with
     * cards present.
     */
    public int getLimitCode() {
        String str = extras.get("extern_limit_rescode");
        if (TextUtils.equals("1", str)) {
            return 1;
        }
        if (TextUtils.equals("2", str)) {
            return 2;
        }
        return (friendCardInfos.size() > 0) ? 0 : -1;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int i) {
        seqId = i;
    }

    @Override
    public int uri() {
        return 2222;
    }

    @Override
    public int size() {
        // Two 4-byte ints followed by the sizes ProtoUtils computes for the list and the map,
        // matching the write order in marshall.
        return 0 + 4 + 4 + ProtoUtils.calcCollectionSize(friendCardInfos) + ProtoUtils.calcMapSize(extras);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(seqId);
        byteBuffer.putInt(resCode);
        ProtoUtils.marshallCollection(byteBuffer, friendCardInfos, FriendCardFeedInfo.class);
        ProtoUtils.marshallMap(byteBuffer, extras, String.class);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            seqId = byteBuffer.getInt();
            resCode = byteBuffer.getInt();
            ProtoUtils.unmarshallCollection(byteBuffer, friendCardInfos, FriendCardFeedInfo.class);
            ProtoUtils.unmarshallMap(byteBuffer, extras, String.class, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    @NonNull
    public String toString() {
        return "PCS_BatchGetFriendCardListRes[" + "seqId:" + seqId + ", " + "resCode:" + resCode + ", " + "friendCardListInfos:" + friendCardInfos + "]";
    }
}
