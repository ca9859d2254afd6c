/*
 * Response message carrying seqId, resCode and a map of long keys to CardInfo, written and read in
 * that fixed order. It has the same layout as CardInfoMapBatchRes without the count field.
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

public class CardInfoMapRes implements SeqUriMessage {
    public int seqId;
    public int resCode;
    public Map<Long, CardInfo> cardInfos = new HashMap<Long, CardInfo>();
    public static int URI = 2734;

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
        return 2734;
    }

    @Override
    public int size() {
        // Eight bytes for the two ints plus whatever ProtoUtils reports for the map.
        return 0 + 4 + 4 + ProtoUtils.calcMapSize(cardInfos);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(seqId);
        byteBuffer.putInt(resCode);
        ProtoUtils.marshallMap(byteBuffer, cardInfos, CardInfo.class);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            seqId = byteBuffer.getInt();
            resCode = byteBuffer.getInt();
            // Keys decode as Long and values as CardInfo into the existing map instance.
            ProtoUtils.unmarshallMap(byteBuffer, cardInfos, Long.class, CardInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
