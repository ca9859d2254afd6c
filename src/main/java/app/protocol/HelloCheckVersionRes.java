/*
 * Decodes the server's reply to the version-check request from a ByteBuffer. unmarshall fills the
 * public fields in wire order, and toString is for logging.
 */
package app.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class HelloCheckVersionRes implements SeqUriMessage {
    public int seqId;
    public int versionCode;
    public int minimum;
    public String url;
    public String lang;
    public String jsonData;
    public int reserved;
    public short language;

    @Override
    public int uri() {
        return 156439;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override public void setSeq(int seq) {
        seqId = seq;
    }

    @Override public int size() {
        return 0;
    }

    @Override public ByteBuffer marshall(ByteBuffer byteBuffer) {
        return null;
    }

    /**
     * Reads three ints, then three ProtoUtils strings, then an int and a short. The order must
     * match the sender's layout exactly, or every later field is misread.
     */
    @Override public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            versionCode = in.getInt();
            minimum = in.getInt();
            url = ProtoUtils.unmarshallString(in);
            lang = ProtoUtils.unmarshallString(in);
            jsonData = ProtoUtils.unmarshallString(in);
            reserved = in.getInt();
            // The short is the last field, so any trailing bytes in the buffer are left unread.
            language = in.getShort();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override public String toString() {
        return "PHelloCheckVersionRes{" +
                "seqId=" + seqId +
                ", versionCode=" + versionCode +
                ", minimum=" + minimum +
                ", url='" + url + '\'' +
                ", lang='" + lang + '\'' +
                ", jsonData='" + jsonData + '\'' +
                ", reserved=" + reserved +
                ", language=" + language +
                '}';
    }
}
