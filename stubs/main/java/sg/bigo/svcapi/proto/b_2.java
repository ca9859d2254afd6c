// Stand-in for the protocol library's sg.bigo.svcapi.proto.b_2 (outside code, not in the tree):
// ProtoUtils under the one-letter names some callers use.
package sg.bigo.svcapi.proto;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Map;

public final class b_2 {
    private b_2() {
    }

    public static int a(String s) { return ProtoUtils.stringSize(s); }
    public static int b(Collection<?> c) { return ProtoUtils.collectionSize(c); }
    public static int c(Map<?, ?> m) { return ProtoUtils.mapSize(m); }
    public static int d(byte[] b) { return ProtoUtils.bytesSize(b); }
    public static ByteBuffer e(ByteBuffer out, Collection<?> c, Class<?> e) { return ProtoUtils.marshallCollection(out, c, e); }
    public static ByteBuffer f(ByteBuffer out, Map<?, ?> m, Class<?> v) { return ProtoUtils.marshallMap(out, m, v); }
    public static ByteBuffer g(ByteBuffer out, String s) { return ProtoUtils.marshallString(out, s); }
    public static ByteBuffer h(ByteBuffer out, byte[] b) { return ProtoUtils.marshallBytes(out, b); }
    public static int i(ByteBuffer packet) { return ProtoUtils.peekUri(packet); }
    public static ByteBuffer j(int uri, Marshallable msg) { return ProtoUtils.protoToByteBuffer(uri, msg); }
    public static ByteBuffer k(ByteBuffer packet) { return ProtoUtils.stripHeader(packet); }
    public static void l(ByteBuffer in, Collection<?> t, Class<?> e) throws InvalidProtocolData { ProtoUtils.unmarshallCollection(in, t, e); }
    public static void m(ByteBuffer in, Map<?, ?> t, Class<?> k, Class<?> v) throws InvalidProtocolData { ProtoUtils.unmarshallMap(in, t, k, v); }
    public static byte[] n(ByteBuffer in) throws InvalidProtocolData { return ProtoUtils.unmarshallBytes(in); }
    public static String o(ByteBuffer in) throws InvalidProtocolData { return ProtoUtils.unmarshallString(in); }
}
