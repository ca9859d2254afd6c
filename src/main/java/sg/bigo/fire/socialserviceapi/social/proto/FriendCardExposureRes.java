/*
 * Response message carrying a sequence id, a result code and a string map of reserved values. It
 * is serialized in the order seq id, rescode, map. size() counts the same fields, and a short
 * buffer during decoding becomes InvalidProtocolData.
 */
package sg.bigo.fire.socialserviceapi.social.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class FriendCardExposureRes implements SeqUriMessage {

    /**
     * As in the request, uri() returns a literal of its own instead of reading this field.
     */
    public static int URI = 0x006aae;
    public int seqId;
    public int seq() {
        return seqId;
    }
    public void setSeq(int seqId) {
        this.seqId = seqId;
    }
    public int uri() {
        return 0x006aae;
    }

    /**
     * 返回码
     */
    public int rescode;

    /**
     * 预留参数
     */
    public Map<String, String> reserved = new HashMap<>();

    @Override
    public String toString() {
        return "PCS_FriendCardExposureRes{" +
                "seqid=" + seqId +
                ", rescode=" + rescode +
                ", reserved=" + reserved +
                '}';
    }

    @Override
    public int size() {
        // Four bytes each for seqId and rescode, plus the map size from ProtoUtils.
        return 0 + 4 + 4 + ProtoUtils.mapSize(reserved);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out){
        out.putInt(seqId);
        // rescode follows seqId directly, and unmarshall must read the two ints in this order.
        out.putInt(rescode);
        ProtoUtils.marshallMap(out, reserved, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            rescode = in.getInt();
            ProtoUtils.unmarshallMap(in, reserved, String.class, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

}
