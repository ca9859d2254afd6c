/*
 * 64-bit-uid form of the acknowledgement, uri 673; only senderUid widens to 8 bytes, and the field
 * order matches MessageFromUserAck.
 */
package app.sytatec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class MessageFromUserAck64Bit implements SeqUriMessage {
    // LONG NO
    public long senderUid;
    // UINT32 NO
    public long sendSeqId;
    // BYTE NO
    public byte serviceType;
    // UINT32 NO
    public long timestamp;
    // UINT16 NO
    public short resCode;
    // INT NO
    public int appId;

    @Override
    public int size() {
        // 8 senderUid + 8 sendSeqId + 1 serviceType + 8 timestamp + 2 resCode + 4 appId = 31.
        return 31;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(senderUid);
        out.putLong(sendSeqId);
        out.put(serviceType);
        out.putLong(timestamp);
        out.putShort(resCode);
        out.putInt(appId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            senderUid = in.getLong();
            sendSeqId = in.getLong();
            serviceType = in.get();
            timestamp = in.getLong();
            resCode = in.getShort();

            // appId stays optional as in the 32-bit ack, so a 27-byte packet parses without it.
            if (in.remaining() >= 4) {
                appId = in.getInt();
            }
        } catch (BufferUnderflowException exception) {
            exception.printStackTrace();
            throw new InvalidProtocolData(exception);
        }
    }

    @Override
    public String toString() {
        return "PCS_MessageFromUserAck_64Bit{" +
                "senderUid=" + senderUid +
                ", sendSeqId=" + sendSeqId +
                ", serviceType=" + serviceType +
                ", timestamp=" + timestamp +
                ", resCode=" + resCode +
                ", appId=" + appId +
                '}';
    }

    @Override
    public int uri() {
        return 673;
    }

    @Override
    public int seq() {
        // Truncates sendSeqId to its low 32 bits; setSeq sign-extends back, so setSeq(-1) followed
        // by seq() returns -1.
        return (int) (0xFFFFFFFFL & sendSeqId);
    }

    @Override
    public void setSeq(int seq) {
        sendSeqId = seq;
    }
}
