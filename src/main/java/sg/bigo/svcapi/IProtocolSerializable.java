/*
 * Combines the SeqUriMessage contract with Java serialization and redeclares its marshalling,
 * size, uri and sequence methods, so implementers write to and read from a ByteBuffer; unmarshall
 * reports malformed input by throwing InvalidProtocolData.
 */
package sg.bigo.svcapi;

import java.io.Serializable;
import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;

import sg.bigo.svcapi.proto.InvalidProtocolData;

public interface IProtocolSerializable extends SeqUriMessage, Serializable {

    @Override
    ByteBuffer marshall(ByteBuffer out);

    @Override
    void unmarshall(ByteBuffer in) throws InvalidProtocolData;

    @Override
    int size();

    @Override
    int uri();

    @Override
    int seq();

    @Override
    void setSeq(int seq);
}
