/*
 * Offline-message pull request that PushHandler.pullOfflineMessage fills with the push type, uid,
 * a count of 10 and the device language tag. It is send-only: size and marshall describe the
 * layout, and unmarshall throws.
 */
package push;

import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class PushNotifyRequest implements SeqUriMessage {

    public int appId;                               // (4)
    public long uid;                                // (8)
    public int seqId;
    public int count;
    public String lang;

    public PushNotifyRequest() {
    }

    @Override
    public int uri() {
        return 668; // 0x029C
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        // 4 (appId) + 8 (uid) + 4 (seqId) + 4 (count) = 20 fixed bytes; the encoded size of the
        // language string is added after them.
        int size = 20; // appId + uid + seqId + count

        size += ProtoUtils.stringSize(lang);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putLong(uid);
        out.putInt(seqId);
        out.putInt(count);
        // The language string goes last, after the four fixed fields, which is the order size()
        // counts.
        ProtoUtils.writeString(out, lang);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        throw new UnsupportedOperationException("PCS_GetPushNotifyReq unsupport unmarshall.");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("appId=").append(appId).append(", ");
        sb.append("uid=").append(uid).append(", ");
        sb.append("seqId=").append(seqId).append(", ");
        sb.append("count=").append(count).append(", ");
        sb.append("lang=").append(lang);
        return sb.toString();
    }

}
