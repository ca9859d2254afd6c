/*
 * Decodes an online push notification that arrives on the connection; PushHandler registers its
 * callback under the same 528151 that uri() returns, and forwards only notifies whose signType is
 * 0 or 1. The message is receive-only, so size and marshall throw UnsupportedOperationException. A
 * read past the end of the buffer surfaces as InvalidProtocolData rather than
 * BufferUnderflowException.
 */
package push;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class OnlinePushNotify implements SeqUriMessage {

    public int appId;                           // (4)
    public int seqId;                           // (4)
    public int routeId;
    public byte[] content;
    public int msgType;                         // (4)
    public byte signType;                       // (1)

    public OnlinePushNotify() {
    }

    @Override
    public int uri() {
        return 528151; // 0x080F17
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
        throw new UnsupportedOperationException("PCS_CommonOnlinePushNotify_64bit unsupport size.");
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException("PCS_CommonOnlinePushNotify_64bit unsupport marshall.");
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            appId = byteBuffer.getInt();
            seqId = byteBuffer.getInt();
            routeId = byteBuffer.getInt();
            content = ProtoUtils.readBytes(byteBuffer);
            msgType = byteBuffer.getInt();
            // The trailing sign byte is optional: when the buffer ends right after msgType,
            // signType becomes -1, which PushHandler's callback then ignores because it accepts
            // only 0 or 1.
            if (byteBuffer.remaining() > 0) {
                signType = byteBuffer.get();
            } else {
                signType = -1;
            }
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("appId=").append(appId).append(", ");
        // Masking with 0xffffffffL prints the int as unsigned, so a seqId of -1 logs as
        // 4294967295.
        sb.append("seqId=").append(seqId & 0xffffffffL).append(", ");
        sb.append("routeId=").append(routeId & 0xffffffffL).append(", ");
        sb.append("msgType=").append(msgType).append(", ");
        sb.append("signType=").append(signType);
        return sb.toString();
    }

}
