/*
 * Pull-message request with a 32-bit uid, identified by uri 21152, where seqNo doubles as the
 * request sequence through seq and setSeq. The body is fixed-width, and unmarshall accepts shorter
 * packets by reading the trailing appId, version and reqKey only when enough bytes remain.
 */
package app.sytatec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

// 拉消息 32bit
public class GetMessageReq implements SeqUriMessage {
    // INT NO
    public int uid;

    // UINT32 NO
    public int seqNo;

    // BYTE NO
    public byte serviceType;

    // BYTE NO
    public byte reqType;
    // INT64  NO
    public long lastMsgSeq;
    // BYTE NO
    public byte count;

    // INT NO
    public int appId;

    // BYTE NO
    public byte version;

    public long reqKey;

    @Override
    public int uri() {
        return 21152;
    }

    @Override
    public int seq() {
        return seqNo;
    }

    @Override
    public void setSeq(int seq) {
        seqNo = seq;
    }

    @Override
    public int size() {
        // 4 uid + 4 seqNo + 1 serviceType + 1 reqType + 8 lastMsgSeq + 1 count + 4 appId + 1
        // version + 8 reqKey = 32.
        return 32;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqNo);
        out.put(serviceType);
        out.put(reqType);
        out.putLong(lastMsgSeq);
        out.put(count);
        out.putInt(appId);
        out.put(version);
        out.putLong(reqKey);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqNo = in.getInt();
            serviceType = in.get();
            reqType = in.get();
            lastMsgSeq = in.getLong();
            count = in.get();
            // Each trailing field is read only if its full width is left, so a packet ending after
            // count leaves appId, version and reqKey as they were; with 5 bytes left appId and
            // version are read and reqKey is not.
            if (in.remaining() >= 4) {
                appId = in.getInt();
            }
            if (in.remaining() >= 1) {
                version = in.get();
            }
            if (in.remaining() >= Long.SIZE / Byte.SIZE) {
                reqKey = in.getLong();
            }
        } catch (BufferUnderflowException exception) {
            exception.printStackTrace();
            throw new InvalidProtocolData(exception);
        }
    }

    @Override
    public String toString() {
        // seqNo is printed as unsigned 32-bit, so -1 shows as 4294967295.
        return "appId=" + appId + ", uid=" + uid + ", seq=" + (((long) seqNo) & 0xFFFFFFFFL) + ", serviceType=" + serviceType
                + ", reqType=" + reqType + ", lastMsgSeq=" + lastMsgSeq
                + ", count=" + count+", version = "+version+", reqkey = "+reqKey;
    }
}
