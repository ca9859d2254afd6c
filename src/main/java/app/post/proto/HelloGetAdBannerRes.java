/*
 * Response message carrying a sequence id, a result code, a list of BannerInfo entries and an int
 * flag, laid out in that order. size(), marshall() and unmarshall() walk the fields in the same
 * order. The list is handled by ProtoUtils collection helpers, with BannerInfo as the element
 * type.
 */
package app.post.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.moment2.BannerInfo;
import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 获取横幅应答
 */
public class HelloGetAdBannerRes implements SeqUriMessage {

    /**
     * Mutable static holding 1197, the value that uri() also returns as a literal.
     */
    public static int URI = 1197;

    /**
     * * 序列号
     */
    public int seqId;

    /**
     * 响应码
     */
    public int resCode;

    /**
     * *banner列表
     */
    public List<BannerInfo> banners = new ArrayList<>();

    /**
     * 是否关闭
     */
    public int isClose;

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
        return 1197;
    }

    /**
     * 编码所需要的长度
     */
    @Override
    public int size() {
        // The two leading ints and the trailing int make 12 bytes. The rest is whatever
        // ProtoUtils.collectionSize reports for banners.
        int size = 0;
        size += 4;
        size += 4;
        // Length + data of banners
        size += sg.bigo.svcapi.proto.ProtoUtils.collectionSize(banners);
        size += 4;
        return size;
    }

    /**
     * 编码
     */
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        sg.bigo.svcapi.proto.ProtoUtils.marshallCollection(out, banners, BannerInfo.class);
        out.putInt(isClose);
        return out;
    }

    /**
     * 解码
     *
     * @throws InvalidProtocolData 缓冲区数据不足时
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A BufferUnderflowException from any read is rethrown as InvalidProtocolData. seqId and
        // resCode stay set if they were read before the failure.
        try {
            seqId = in.getInt();
            resCode = in.getInt();
            sg.bigo.svcapi.proto.ProtoUtils.unmarshallCollection(in, banners, BannerInfo.class);
            isClose = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_HelloGetAdBannerRes{" +
                "seqId=" + seqId +
                ", resCode=" + resCode +
                ", banners=" + banners +
                ", isClose=" + isClose +
                '}';
    }
}
