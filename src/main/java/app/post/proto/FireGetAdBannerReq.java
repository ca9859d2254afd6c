/*
 * Request message that writes a sequence id, two strings and two ints into a ByteBuffer and reads
 * them back in the same order. size() reports the byte count that marshall() writes, so a caller
 * can size the buffer first. unmarshall() reads the fields in that same order, and all three
 * methods must stay in step. The sequence id is read and set through seq() and setSeq().
 */
package app.post.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 获取横幅广告请求
 */
public class FireGetAdBannerReq implements SeqUriMessage {

    /**
     * Mutable static holding 941, the same value that uri() returns as a literal.
     */
    public static int URI = 941;

    /**
     * * 序列号
     */
    public int seqId;
    /**
     * *当前版本号
     */
    public String versionCode;
    /**
     * *当前渠道
     */
    public String channel;
    /**
     * *系统类型
     */
    public int osType;
    /**
     * *业务类型
     */
    public int businessType;

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int uri() {
        return 941;
    }

    /**
     * 编码所需要的长度
     */
    @Override
    public int size() {
        // The fixed part is 12 bytes for three ints. Each string adds whatever
        // ProtoUtils.stringSize reports for it, so the total is 12 plus both string sizes.
        int size = 0;
        size += 4;
        // Length + data of versionCode
        size += sg.bigo.svcapi.proto.ProtoUtils.stringSize(versionCode);
        // Length + data of channel
        size += sg.bigo.svcapi.proto.ProtoUtils.stringSize(channel);
        size += 4;
        size += 4;
        return size;
    }

    /**
     * 编码
     */
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        sg.bigo.svcapi.proto.ProtoUtils.marshallString(out, versionCode);
        sg.bigo.svcapi.proto.ProtoUtils.marshallString(out, channel);
        out.putInt(osType);
        out.putInt(businessType);
        return out;
    }

    /**
     * 解码
     *
     * @throws InvalidProtocolData 缓冲区数据不足时
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Any BufferUnderflowException raised while reading is rethrown as InvalidProtocolData.
        // Fields read before the failure keep the values they were given.
        try {
            seqId = in.getInt();
            versionCode = sg.bigo.svcapi.proto.ProtoUtils.unmarshallString(in);
            channel = sg.bigo.svcapi.proto.ProtoUtils.unmarshallString(in);
            osType = in.getInt();
            businessType = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_FireGetAdBannerReq{" +
                "seqId=" + seqId +
                ", versionCode='" + versionCode + '\'' +
                ", channel='" + channel + '\'' +
                ", osType=" + osType +
                ", businessType=" + businessType +
                '}';
    }
}
