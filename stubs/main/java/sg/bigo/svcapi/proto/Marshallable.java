// Stand-in for the protocol library's sg.bigo.svcapi.proto.Marshallable (outside code, not in the
// tree): a value that writes itself into and reads itself from a little-endian ByteBuffer.
package sg.bigo.svcapi.proto;

import java.nio.ByteBuffer;

public interface Marshallable {
    /** Bytes that marshall writes. */
    int size();

    ByteBuffer marshall(ByteBuffer out);

    void unmarshall(ByteBuffer in) throws InvalidProtocolData;
}
