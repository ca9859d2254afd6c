/*
 * Decodes the reply to PushNotifyRequest: a header with appId, uid, seqId and resCode, then a
 * collection of SinglePushNotify entries read into notifies. PushHandler.handleOfflinePush checks
 * resCode for 200 and then calls toNotifyList to hand the receiver PushNotifyItem copies. The
 * message is receive-only: size and marshall throw UnsupportedOperationException.
 */
package push;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class PushNotifyResponse implements SeqUriMessage {

    public int appId;
    public long uid;
    public int seqId;
    public int resCode;
    public Vector<SinglePushNotify> notifies;

    public PushNotifyResponse() {
        // Created up front because unmarshall reads the entries into this existing vector rather
        // than creating one.
        notifies = new Vector<>();
    }

    @Override
    public int uri() {
        return 924; // 0x039C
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
        throw new UnsupportedOperationException("PCS_GetPushNotifyRes unsupport size.");
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException("PCS_GetPushNotifyRes unsupport marshall.");
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            appId = byteBuffer.getInt();
            uid = byteBuffer.getLong();
            seqId = byteBuffer.getInt();
            resCode = byteBuffer.getInt();
            ProtoUtils.readCollection(byteBuffer, notifies, SinglePushNotify.class);
        } catch (BufferUnderflowException ex) {
            // A BufferUnderflowException thrown while reading the header or the entries is
            // rethrown as InvalidProtocolData.
            throw new InvalidProtocolData(ex);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("appId=").append(appId).append(", ");
        sb.append("uid=").append(uid & 0xffffffffL).append(", ");
        sb.append("seqId=").append(seqId).append(", ");
        sb.append("rescode=").append(resCode).append(", ");
        sb.append("size=").append(notifies.size()).append(", ");
        sb.append("notify:{").append(notifies).append("}");
        return sb.toString();
    }

    /**
     * Copies the content, sendTime and signType of each entry in order; an empty notifies gives an
     * empty list, never null. The content array reference is passed on, not duplicated.
     */
    public List<PushNotifyItem> toNotifyList() {
        List<PushNotifyItem> protoSinglePushList = new ArrayList<>();
        for (SinglePushNotify singlePushNotify : this.notifies) {
            ((List) protoSinglePushList).add(new PushNotifyItem(singlePushNotify.content, singlePushNotify.sendTime, singlePushNotify.signType));
        }
        return (List<PushNotifyItem>) (List) protoSinglePushList;
    }

}
