/*
 * Reply to UploadVersion. It carries the echoed seqId and an int resCode, and is only decoded,
 * never encoded.
 */
package app.protocol;

import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 上传版本信息 返回
 */
public class UploadVersionRes implements SeqUriMessage {

    public int seqId;
    public int resCode;

    public UploadVersionRes() {
    }

    @Override
    public int uri() {
        return 158999;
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
        return 4    // seqId
                + 4   // resCode
                ;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // This type is only received, so encoding it is refused with an exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Reads 8 bytes in the same order that size() counts them. A shorter buffer raises
        // BufferUnderflowException straight to the caller, because nothing here catches it.
        seqId = in.getInt();
        resCode = in.getInt();
    }

    @Override
    public String toString() {
        return "PCS_UploadVersionRes{" +
                "seqId=" + seqId +
                ", resCode=" + resCode +
                '}';
    }
}
