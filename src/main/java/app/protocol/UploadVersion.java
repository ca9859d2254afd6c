/*
 * Outgoing message that reports four ints to the server: seqId, os, appId and versionCode. It has
 * no strings, so its encoded length is constant.
 */
package app.protocol;

import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 上传版本信息 上行
 */
public class UploadVersion implements SeqUriMessage {

    public int seqId;
    public int os;
    public int appId;
    public int versionCode;

    public UploadVersion() {
    }

    @Override
    public int uri() {
        return 158743;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int size() {
        // Always 16 bytes, which is four 4-byte ints. This must stay in step with the four putInt
        // calls in marshall.
        return 4  // seqId
                + 4  // os
                + 4  // appId
                + 4; // versionCode;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The fields are written in declaration order, and that order is the wire layout.
        out.putInt(seqId);
        out.putInt(os);
        out.putInt(appId);
        out.putInt(versionCode);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {

    }

    @Override
    public String toString() {
        return "PCS_UploadVersion{" +
                "seqId=" + seqId +
                ", os=" + os +
                ", appId=" + appId +
                ", versionCode=" + versionCode +
                '}';
    }
}
