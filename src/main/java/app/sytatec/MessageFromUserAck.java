/*
 * Acknowledgement for a user's message, uri 672, echoing the sender uid and sendSeqId together
 * with a timestamp and a result code. appId at the end of the packet is optional on read.
 */
package app.sytatec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class MessageFromUserAck implements SeqUriMessage {
    // INT NO
    public int senderUid;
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
        // 4 senderUid + 8 sendSeqId + 1 serviceType + 8 timestamp + 2 resCode + 4 appId = 27.
        return 27;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(senderUid);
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
            senderUid = in.getInt();
            sendSeqId = in.getLong();
            serviceType = in.get();
            timestamp = in.getLong();
            resCode = in.getShort();

            // A 23-byte ack without appId still parses, leaving appId unchanged.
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
        return "appId=" + appId + ", senderUid=" + senderUid + ", sendSeqId=" + sendSeqId
                + ", serviceType=" + serviceType + ", timestamp=" + timestamp + ", resCode=" + resCode;
    }

    @Override
    public int uri() {
        return 672;
    }

    @Override
    public int seq() {
        // Same low-32-bit view of sendSeqId as MessageFromUser, so an ack's seq equals the seq of
        // the message carrying the same sendSeqId.
        return (int) (0xFFFFFFFFL & sendSeqId);
    }

    @Override
    public void setSeq(int seq) {
        sendSeqId = seq;
    }
}
