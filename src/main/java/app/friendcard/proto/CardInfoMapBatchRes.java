/*
 * Response message mapping long keys to CardInfo values, preceded by seqId, resCode and a separate
 * count. marshall encodes them in that order, and unmarshall reads them back in the same order.
 */
package app.friendcard.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import app.net.packet.SeqUriMessage;
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfo;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class CardInfoMapBatchRes implements SeqUriMessage {
    public int seqId;
    public int resCode;
    /**
     * Sent as its own int; nothing here ties it to the number of entries in cardInfos.
     */
    public int count;
    public Map<Long, CardInfo> cardInfos = new HashMap<Long, CardInfo>();
    public static int URI = 3246;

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
        return 3246;
    }

    @Override
    public int size() {
        // Three 4-byte ints (seqId, resCode, count) plus the encoded map size.
        return 0 + 4 + 4 + 4 + ProtoUtils.calcMapSize(cardInfos);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(seqId);
        byteBuffer.putInt(resCode);
        byteBuffer.putInt(count);
        ProtoUtils.marshallMap(byteBuffer, cardInfos, CardInfo.class);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            seqId = byteBuffer.getInt();
            resCode = byteBuffer.getInt();
            count = byteBuffer.getInt();
            ProtoUtils.unmarshallMap(byteBuffer, cardInfos, Long.class, CardInfo.class);
        } catch (BufferUnderflowException e) {
            // Underflow on any field is rethrown as InvalidProtocolData with the original
            // exception as cause.
            throw new InvalidProtocolData(e);
        }
    }
}
