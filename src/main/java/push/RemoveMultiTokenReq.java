/*
 * Send-only request built through Builder with appId and uid; seqId stays 0 until setSeq assigns
 * it. marshall writes 20 bytes and unmarshall throws.
 */
package push;

import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * PCS_RemoveMultiTokenReq
 */
public class RemoveMultiTokenReq implements SeqUriMessage {

    public int appId;               // (4)
    public long uid;                 // (8)
    public int seqId;               // (4)

    public RemoveMultiTokenReq() {
    }

    @Override
    public int uri() { return 4508; }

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
        // 4 (appId) + 4 (seqId) + 8 (uid) + 4 (constant int) = 20, matching what marshall writes.
        return 20; // appId + seqId + uid(8) + int
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Unlike PushNotifyAck, seqId comes before uid here, so the layout is appId, seqId, uid.
        out.putInt(appId);
        out.putInt(seqId);
        out.putLong(uid);
        // A constant 1 is always written in this slot; no field controls it.
        out.putInt(1);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        throw new UnsupportedOperationException("PCS_RemoveMultiTokenReq not support unmarshall");
    }

    public static class Builder {
        public RemoveMultiTokenReq request;

        public Builder(int appId, long uid) {
            request = new RemoveMultiTokenReq();
            request.appId = appId;
            request.uid = uid;
        }

        public RemoveMultiTokenReq build() {
            return request;
        }
    }
}
