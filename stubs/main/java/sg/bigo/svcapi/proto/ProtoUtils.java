// Stand-in for the protocol library's sg.bigo.svcapi.proto.ProtoUtils (outside code, not in the
// tree). One wire format that the writers, readers and size helpers below agree on; the buffers
// the messages hand in are little-endian.
//   String, byte[]         int32 byte count, then the bytes (strings as UTF-8); null is written empty
//   short string           uint16 byte count, then the UTF-8 bytes
//   collection             int32 element count, then each element
//   map                    int32 entry count, then key and value of each entry
//   element / key / value  Byte 1, Short 2, Integer 4, Long 8, Float 4, Double 8, Boolean 1 byte,
//                          String and byte[] as above, a Marshallable as its own marshall writes it
//   packet                 header (int32 whole length, int32 uri, int32 seq), then the message body
// The callers name the same operations under several names; each alias calls the one form.
package sg.bigo.svcapi.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

public final class ProtoUtils {
    /** Bytes of the packet header: whole length, uri, seq. */
    public static final int HEADER_SIZE = 12;

    private ProtoUtils() {
    }

    // ---- strings ----

    private static byte[] utf8(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    public static ByteBuffer marshallString(ByteBuffer out, String s) {
        return marshallBytes(out, utf8(s));
    }

    public static String unmarshallString(ByteBuffer in) throws InvalidProtocolData {
        return new String(unmarshallBytes(in), StandardCharsets.UTF_8);
    }

    public static int stringSize(String s) {
        return 4 + utf8(s).length;
    }

    public static ByteBuffer putString(ByteBuffer out, String s) { return marshallString(out, s); }
    public static ByteBuffer writeString(ByteBuffer out, String s) { return marshallString(out, s); }
    public static ByteBuffer putStr(ByteBuffer out, String s) { return marshallString(out, s); }
    public static ByteBuffer marshall(ByteBuffer out, String s) { return marshallString(out, s); }
    public static String unMarshallString(ByteBuffer in) throws InvalidProtocolData { return unmarshallString(in); }
    public static String getString(ByteBuffer in) throws InvalidProtocolData { return unmarshallString(in); }
    public static String readString(ByteBuffer in) throws InvalidProtocolData { return unmarshallString(in); }
    public static String getStr(ByteBuffer in) throws InvalidProtocolData { return unmarshallString(in); }
    public static int sizeOfString(String s) { return stringSize(s); }
    public static int calcStringSize(String s) { return stringSize(s); }
    public static int strSize(String s) { return stringSize(s); }
    public static int calcMarshallSize(String s) { return stringSize(s); }

    public static ByteBuffer marshallShortString(ByteBuffer out, String s) {
        byte[] b = utf8(s);
        if (b.length > 0xFFFF) {
            throw new IllegalArgumentException("short string of " + b.length + " bytes");
        }
        out.putShort((short) b.length);
        out.put(b);
        return out;
    }

    public static String unMarshallShortString(ByteBuffer in) throws InvalidProtocolData {
        try {
            int n = in.getShort() & 0xFFFF;
            if (n > in.remaining()) {
                throw new InvalidProtocolData("error_len");
            }
            byte[] b = new byte[n];
            in.get(b);
            return new String(b, StandardCharsets.UTF_8);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public static int shortStringSize(String s) {
        return 2 + utf8(s).length;
    }

    // ---- byte arrays ----

    public static ByteBuffer marshallBytes(ByteBuffer out, byte[] b) {
        if (b == null) {
            out.putInt(0);
        } else {
            out.putInt(b.length);
            out.put(b);
        }
        return out;
    }

    public static byte[] unmarshallBytes(ByteBuffer in) throws InvalidProtocolData {
        try {
            int n = in.getInt();
            if (n < 0 || n > in.remaining()) {
                throw new InvalidProtocolData("error_len");
            }
            byte[] b = new byte[n];
            in.get(b);
            return b;
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public static int bytesSize(byte[] b) {
        return 4 + (b == null ? 0 : b.length);
    }

    public static ByteBuffer marshall(ByteBuffer out, byte[] b) { return marshallBytes(out, b); }
    public static ByteBuffer putBytes(ByteBuffer out, byte[] b) { return marshallBytes(out, b); }
    public static ByteBuffer marshallByteArray(ByteBuffer out, byte[] b) { return marshallBytes(out, b); }
    public static byte[] getBytes(ByteBuffer in) throws InvalidProtocolData { return unmarshallBytes(in); }
    public static byte[] readBytes(ByteBuffer in) throws InvalidProtocolData { return unmarshallBytes(in); }
    public static byte[] unmarshallByteArray(ByteBuffer in) throws InvalidProtocolData { return unmarshallBytes(in); }
    public static int calcBytesSize(byte[] b) { return bytesSize(b); }
    public static int byteArraySize(byte[] b) { return bytesSize(b); }
    public static int calcMarshallSize(byte[] b) { return bytesSize(b); }

    // ---- single elements, keys and values ----

    private static void writeValue(ByteBuffer out, Object v) {
        if (v instanceof String) {
            marshallString(out, (String) v);
        } else if (v instanceof byte[]) {
            marshallBytes(out, (byte[]) v);
        } else if (v instanceof Marshallable) {
            ((Marshallable) v).marshall(out);
        } else if (v instanceof Integer) {
            out.putInt((Integer) v);
        } else if (v instanceof Long) {
            out.putLong((Long) v);
        } else if (v instanceof Short) {
            out.putShort((Short) v);
        } else if (v instanceof Byte) {
            out.put((Byte) v);
        } else if (v instanceof Boolean) {
            out.put((byte) ((Boolean) v ? 1 : 0));
        } else if (v instanceof Float) {
            out.putFloat((Float) v);
        } else if (v instanceof Double) {
            out.putDouble((Double) v);
        } else {
            throw new IllegalArgumentException("cannot marshall " + (v == null ? "null" : v.getClass().getName()));
        }
    }

    private static int valueSize(Object v) {
        if (v instanceof String) {
            return stringSize((String) v);
        } else if (v instanceof byte[]) {
            return bytesSize((byte[]) v);
        } else if (v instanceof Marshallable) {
            return ((Marshallable) v).size();
        } else if (v instanceof Long || v instanceof Double) {
            return 8;
        } else if (v instanceof Integer || v instanceof Float) {
            return 4;
        } else if (v instanceof Short) {
            return 2;
        } else if (v instanceof Byte || v instanceof Boolean) {
            return 1;
        }
        throw new IllegalArgumentException("cannot marshall " + (v == null ? "null" : v.getClass().getName()));
    }

    private static Object readValue(ByteBuffer in, Class<?> c) throws InvalidProtocolData {
        if (c == String.class) {
            return unmarshallString(in);
        } else if (c == byte[].class) {
            return unmarshallBytes(in);
        } else if (c == Integer.class || c == int.class) {
            return in.getInt();
        } else if (c == Long.class || c == long.class) {
            return in.getLong();
        } else if (c == Short.class || c == short.class) {
            return in.getShort();
        } else if (c == Byte.class || c == byte.class) {
            return in.get();
        } else if (c == Boolean.class || c == boolean.class) {
            return in.get() != 0;
        } else if (c == Float.class || c == float.class) {
            return in.getFloat();
        } else if (c == Double.class || c == double.class) {
            return in.getDouble();
        } else if (c != null && Marshallable.class.isAssignableFrom(c)) {
            Marshallable m;
            try {
                m = (Marshallable) c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new InvalidProtocolData(e);
            }
            m.unmarshall(in);
            return m;
        }
        throw new InvalidProtocolData("cannot unmarshall " + (c == null ? "null" : c.getName()));
    }

    // ---- collections ----

    public static ByteBuffer marshallCollection(ByteBuffer out, Collection<?> c, Class<?> elementClass) {
        if (c == null) {
            out.putInt(0);
            return out;
        }
        out.putInt(c.size());
        for (Object e : c) {
            writeValue(out, e);
        }
        return out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void unmarshallCollection(ByteBuffer in, Collection<?> target, Class<?> elementClass)
            throws InvalidProtocolData {
        try {
            int n = in.getInt();
            if (n < 0 || n > in.remaining()) {
                throw new InvalidProtocolData("error_len");
            }
            for (int i = 0; i < n; i++) {
                ((Collection) target).add(readValue(in, elementClass));
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public static int collectionSize(Collection<?> c) {
        int size = 4;
        if (c != null) {
            for (Object e : c) {
                size += valueSize(e);
            }
        }
        return size;
    }

    public static ByteBuffer marshallList(ByteBuffer out, Collection<?> c, Class<?> e) { return marshallCollection(out, c, e); }
    public static ByteBuffer putList(ByteBuffer out, Collection<?> c, Class<?> e) { return marshallCollection(out, c, e); }
    public static ByteBuffer writeCollection(ByteBuffer out, Collection<?> c, Class<?> e) { return marshallCollection(out, c, e); }
    public static void unmarshallList(ByteBuffer in, Collection<?> t, Class<?> e) throws InvalidProtocolData { unmarshallCollection(in, t, e); }
    public static void getList(ByteBuffer in, Collection<?> t, Class<?> e) throws InvalidProtocolData { unmarshallCollection(in, t, e); }
    public static void unMarshallCollection(ByteBuffer in, Collection<?> t, Class<?> e) throws InvalidProtocolData { unmarshallCollection(in, t, e); }
    public static void readCollection(ByteBuffer in, Collection<?> t, Class<?> e) throws InvalidProtocolData { unmarshallCollection(in, t, e); }
    public static int listSize(Collection<?> c) { return collectionSize(c); }
    public static int calcCollectionSize(Collection<?> c) { return collectionSize(c); }
    public static int sizeOfList(Collection<?> c) { return collectionSize(c); }
    public static int sizeOfCollection(Collection<?> c) { return collectionSize(c); }
    public static int sizeOf(Collection<?> c) { return collectionSize(c); }
    public static int calcListSize(Collection<?> c) { return collectionSize(c); }
    public static int calcMarshallSize(Collection<?> c) { return collectionSize(c); }

    // ---- maps ----

    public static ByteBuffer marshallMap(ByteBuffer out, Map<?, ?> m, Class<?> valueClass) {
        if (m == null) {
            out.putInt(0);
            return out;
        }
        out.putInt(m.size());
        for (Map.Entry<?, ?> e : m.entrySet()) {
            writeValue(out, e.getKey());
            writeValue(out, e.getValue());
        }
        return out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void unmarshallMap(ByteBuffer in, Map<?, ?> target, Class<?> keyClass, Class<?> valueClass)
            throws InvalidProtocolData {
        try {
            int n = in.getInt();
            if (n < 0 || n > in.remaining()) {
                throw new InvalidProtocolData("error_len");
            }
            for (int i = 0; i < n; i++) {
                Object k = readValue(in, keyClass);
                ((Map) target).put(k, readValue(in, valueClass));
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public static int mapSize(Map<?, ?> m) {
        int size = 4;
        if (m != null) {
            for (Map.Entry<?, ?> e : m.entrySet()) {
                size += valueSize(e.getKey()) + valueSize(e.getValue());
            }
        }
        return size;
    }

    public static ByteBuffer putMap(ByteBuffer out, Map<?, ?> m, Class<?> v) { return marshallMap(out, m, v); }
    public static ByteBuffer writeMap(ByteBuffer out, Map<?, ?> m, Class<?> v) { return marshallMap(out, m, v); }
    public static ByteBuffer marshall(ByteBuffer out, Map<?, ?> m, Class<?> v) { return marshallMap(out, m, v); }
    public static void getMap(ByteBuffer in, Map<?, ?> t, Class<?> k, Class<?> v) throws InvalidProtocolData { unmarshallMap(in, t, k, v); }
    public static void unMarshallMap(ByteBuffer in, Map<?, ?> t, Class<?> k, Class<?> v) throws InvalidProtocolData { unmarshallMap(in, t, k, v); }
    public static void readMap(ByteBuffer in, Map<?, ?> t, Class<?> k, Class<?> v) throws InvalidProtocolData { unmarshallMap(in, t, k, v); }
    public static void unMarshall(ByteBuffer in, Map<?, ?> t, Class<?> k, Class<?> v) throws InvalidProtocolData { unmarshallMap(in, t, k, v); }
    public static int calcMapSize(Map<?, ?> m) { return mapSize(m); }
    public static int sizeOfMap(Map<?, ?> m) { return mapSize(m); }
    public static int calcMarshallSize(Map<?, ?> m) { return mapSize(m); }

    // ---- whole packets ----

    /** Header and body of a message, little-endian, positioned at 0 with its limit at the end. */
    public static ByteBuffer protoToByteBuffer(int uri, Marshallable msg) {
        int length = HEADER_SIZE + msg.size();
        ByteBuffer buf = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        buf.putInt(length);
        buf.putInt(uri);
        buf.putInt(msg instanceof ProtoMessage ? ((ProtoMessage) msg).seq() : 0);
        msg.marshall(buf);
        buf.flip();
        return buf;
    }

    public static ByteBuffer marshall(int uri, Marshallable msg) {
        return protoToByteBuffer(uri, msg);
    }

    /** Moves the buffer past the packet header, to the message body. */
    public static ByteBuffer stripHeader(ByteBuffer buf) {
        buf.position(buf.position() + HEADER_SIZE);
        return buf;
    }

    /** The uri in the header of a packet that starts at the buffer's position; the position stays. */
    public static int peekUri(ByteBuffer buf) {
        return buf.duplicate().order(ByteOrder.LITTLE_ENDIAN).getInt(buf.position() + 4);
    }
}
