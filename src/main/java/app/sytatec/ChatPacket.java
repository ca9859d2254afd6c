/*
 * Wire format of a chat packet whose name and text are strings encoded as a 4-byte length followed
 * by the string's bytes in the platform default charset. writeString and readString do that
 * encoding, and marshall and unmarshall interleave them with the fixed int fields in one order.
 */
package app.sytatec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class ChatPacket implements Marshallable {
    // INT NO
    public int uid;             // 发送者UID；
    // STRING MAX
    public String name;         // 发送者昵称；
    // INT NO
    public int chatType;
    // INT NO  DEFAULT=0
    public int sendTime;        // 发送时间
    // STRING MAX
    public String text;         // 消息体
    // INT NO
    public int count; //消息计数
    // INT NO
    public int version;

    /**
     * A null string is written as length 0 with no bytes.
     */
    public final void writeString(ByteBuffer out, final String str) {
        if (null != str) {
            byte[] bytes = str.getBytes();
            out.putInt(bytes.length);
            out.put(bytes);
        } else {
            out.putInt(0);
        }
    }

    /**
     * A length of 0 or less yields null, so an empty string and null both read back as null; a
     * length larger than what remains, e.g. 10 with 6 bytes left, throws InvalidProtocolData
     * before any bytes are read.
     */
    public final String readString(ByteBuffer in) throws InvalidProtocolData {
        int nLen = in.getInt();
        if (nLen <= 0) {
            return null;
        }

        if (nLen > in.remaining()) {
            throw new InvalidProtocolData("error_len");
        }

        byte[] bytes = new byte[nLen];
        in.get(bytes);
        return new String(bytes);
    }

    @Override
    public int size() {
        // 20 covers the five int fields uid, chatType, sendTime, count and version; each string
        // then adds a 4-byte prefix plus its encoded length, e.g. name "abc" and null text give 20
        // + 7 + 4 = 31.
        int len = 20;
        len += 4;
        if (name != null) {
            // Uses the same default-charset getBytes as writeString, so the counted length matches
            // what is written.
            len += name.getBytes().length;
        } else {
            len += 0;
        }

        len += 4;
        if (text != null) {
            len += text.getBytes().length;
        } else {
            len += 0;
        }
        return len;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        writeString(out, name);
        out.putInt(chatType);
        out.putInt(sendTime);
        writeString(out, text);
        out.putInt(count);
        out.putInt(version);

        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            name = readString(in);
            chatType = in.getInt();
            sendTime = in.getInt();
            text = readString(in);
            count = in.getInt();
            version = in.getInt();
        } catch (BufferUnderflowException exception) {
            exception.printStackTrace();
            throw new InvalidProtocolData(exception);
        }
    }
}
