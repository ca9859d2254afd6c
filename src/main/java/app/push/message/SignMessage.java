/*
 * Decodes a little-endian binary message: a 4-byte int type, an 8-byte long msgId, then, only if
 * bytes remain, a string prefixed by a 2-byte signed length. Buffer underflow during reading is
 * rethrown as IllegalStateException. unmarshal catches that exception, logs it and returns null.
 */
package app.push.message;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.push.PushSdk2;

public class SignMessage {
    public int type;
    public long msgId;
    public String content;


    /**
     * Returns null for null input and for any malformed buffer, so callers check for null rather
     * than catch.
     */
    public static SignMessage unmarshal(byte[] b) {
        if (b == null) {
            return null;
        }

        SignMessage obj = new SignMessage();
        ByteBuffer bb = ByteBuffer.wrap(b);
        // Must be set before any read; ByteBuffer's default big-endian order would misread every
        // field.
        bb.order(ByteOrder.LITTLE_ENDIAN);

        try {
            obj.readFrom(bb);
        } catch (IllegalStateException e) {
            PushSdk2.logFailure("example-notify", "unmarshall sign message error.");
            return null;
        }
        return obj;
    }


    public final void readFrom(ByteBuffer bb) throws IllegalStateException {
        try {
            this.type = bb.getInt();
            this.msgId = bb.getLong();
            // A 12-byte input leaves content null, and so does a 14-byte input whose length prefix
            // is 0.
            if (bb.remaining() > 0) {
                this.content = SignMessage.readString(bb);
            }
        } catch (BufferUnderflowException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String readString(ByteBuffer bb) throws IllegalStateException {
        try {
            // Because the length is a signed short, a string is capped at 32767 bytes; a length
            // with the high bit set reads as negative and is rejected.
            short byteLen = bb.getShort();
            if (byteLen < 0) {
                throw new IllegalStateException("byteLen < 0");
            } else if (byteLen > 0) {
                byte[] b = new byte[byteLen];
                bb.get(b);
                // Decodes with the platform default charset.
                return new String(b);
            } else {
                return null;
            }
        } catch (BufferUnderflowException e) {
            throw new IllegalStateException(e);
        }
    }

    public String toString() {
        return "SignMessage:[type:" + this.type
               + ",msgId:" + this.msgId
               + ",content:" + this.content +
               ",]";
    }
}
