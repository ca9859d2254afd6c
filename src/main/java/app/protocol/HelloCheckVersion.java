/*
 * Builds the outgoing version-check request and writes it to a ByteBuffer. size() and marshall()
 * must agree field for field, because the caller sizes the buffer from size() before marshall()
 * fills it. seq() and setSeq() read and write the same seqId field.
 */
package app.protocol;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import app.net.packet.SeqUriMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class HelloCheckVersion implements SeqUriMessage {
    public int seqId;
    public String lang;
    public int os;
    public String channel;
    public short language;
    public int appId;
    public int versionCode;
    public String versionName;
    public String phoneBrand;
    public String osVersion;
    /**
     * Starts as an empty map so size() and marshall() have a map to measure and write even when
     * the caller adds nothing.
     */
    public Map<String, String> extInfo = new HashMap<>();

    @Override public int uri() {
        return 156183;
    }

    @Override public int seq() {
        return seqId;
    }

    @Override public void setSeq(int seq) {
        seqId = seq;
    }

    /**
     * Fixed widths follow the marshall order: 4 for seqId, 4 for os, 2 for the short after
     * channel, and 4 each for appId and versionCode. Strings and the map are measured by
     * ProtoUtils, so any field added to marshall must be added here too.
     */
    @Override public int size() {
        return 4 + ProtoUtils.calcStringSize(lang) + 4 + ProtoUtils.calcStringSize(channel) + 2 + 4 + 4 + ProtoUtils.calcStringSize(versionName) + ProtoUtils.calcStringSize(phoneBrand) + ProtoUtils.calcStringSize(osVersion) + ProtoUtils.calcMapSize(extInfo);
    }

    /**
     * The write order is the wire layout the receiver parses, so fields cannot be reordered. The
     * buffer must have at least size() bytes remaining, or a put call will fail.
     */
    @Override public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        ProtoUtils.marshallString(out, lang);
        out.putInt(os);
        ProtoUtils.marshallString(out, channel);
        // language is always sent as 0
        out.putShort((short) 0);
        out.putInt(appId);
        out.putInt(versionCode);
        ProtoUtils.marshallString(out, versionName);
        ProtoUtils.marshallString(out, phoneBrand);
        ProtoUtils.marshallString(out, osVersion);
        ProtoUtils.marshallMap(out, extInfo, String.class);
        return out;
    }

    @Override public void unmarshall(ByteBuffer in) throws InvalidProtocolData {

    }

    /**
     * Prints language=0 rather than the field, so the log matches what marshall actually sends.
     */
    @Override public String toString() {
        return "PHelloCheckVersion{" +
                "seqId=" + seqId +
                ", lang='" + lang + '\'' +
                ", os=" + os +
                ", channel='" + channel + '\'' +
                ", language=0" +
                ", appId=" + appId +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", phoneBrand='" + phoneBrand + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", extInfo=" + extInfo +
                '}';
    }
}
