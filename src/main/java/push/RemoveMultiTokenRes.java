/*
 * Decodes the reply to RemoveMultiTokenReq and keeps only seqId and resCode. It is receive-only,
 * so marshall throws.
 */
package push;

import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * PCS_RemoveMultiTokenRes_64Bit
 */
public class RemoveMultiTokenRes implements SeqUriMessage {

    public int seqId;               // (4)
    public int resCode;             // (4)

    @Override
    public int uri() {
        return 4764;
    }

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        return 20;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException("PCS_RemoveMultiTokenRes_64Bit not support marshall");
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Reads the same 20 bytes that size() reports: the leading int and the long after seqId
        // are consumed only to reach resCode.
        in.getInt();
        seqId = in.getInt();
        in.getLong();
        resCode = in.getInt();
    }

    /**
     * 返回码
     */
    public int getResCode() {
        return resCode;
    }

}
