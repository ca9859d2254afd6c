// Stand-in for the protocol library's sg.bigo.svcapi.proto.ProtoHelper (outside code, not in the
// tree): the map helpers under the names its caller uses, in ProtoUtils' format.
package sg.bigo.svcapi.proto;

import java.nio.ByteBuffer;
import java.util.Map;

public final class ProtoHelper {
    private ProtoHelper() {
    }

    public static int calcMarshallSize(Map<?, ?> m) { return ProtoUtils.mapSize(m); }
    public static ByteBuffer marshall(ByteBuffer out, Map<?, ?> m, Class<?> v) { return ProtoUtils.marshallMap(out, m, v); }
    public static void unMarshall(ByteBuffer in, Map<?, ?> t, Class<?> k, Class<?> v) throws InvalidProtocolData { ProtoUtils.unmarshallMap(in, t, k, v); }
}
