/*
 * Request message listing the friend cards that were exposed, with a string map of reserved values
 * and a sequence id for matching. It serializes as the seq id, then the card list, then the map.
 * Each list element is encoded and decoded through FriendCardFeedInfo's own marshall and
 * unmarshall.
 */
package sg.bigo.fire.socialserviceapi.social.proto;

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

public class FriendCardExposureReq implements SeqUriMessage {

    /**
     * uri() returns its own literal rather than this field, so changing URI alone does not change
     * what uri() reports.
     */
    public static int URI = 0x0069ae;
    public int seqId;
    public int seq() {
        return seqId;
    }
    public void setSeq(int seqId) {
        this.seqId = seqId;
    }
    public int uri() {
        return 0x0069ae;
    }

    public List<FriendCardFeedInfo> exposedCardInfos = new ArrayList<>();
    public Map<String, String> reserved = new HashMap<>();

    @Override
    public String toString() {
        return "PCS_FriendCardExposureReq{" +
                "seqid=" + seqId +
                ", exposedCardInfos=" + exposedCardInfos +
                ", reserved=" + reserved +
                '}';
    }

    @Override
    public int size() {
        // Four bytes for seqId, plus list and map sizes from ProtoUtils; this must match the bytes
        // marshall writes.
        return 0 + 4 + ProtoUtils.listSize(exposedCardInfos) + ProtoUtils.mapSize(reserved);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out){
        out.putInt(seqId);
        ProtoUtils.marshallList(out, exposedCardInfos, FriendCardFeedInfo.class);
        ProtoUtils.marshallMap(out, reserved, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            // Each list element is decoded as a FriendCardFeedInfo; a short buffer inside an
            // element also ends up as InvalidProtocolData.
            ProtoUtils.unmarshallList(in, exposedCardInfos, FriendCardFeedInfo.class);
            ProtoUtils.unmarshallMap(in, reserved, String.class, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

}
