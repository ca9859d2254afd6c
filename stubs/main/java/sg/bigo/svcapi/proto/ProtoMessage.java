// Stand-in for the protocol library's sg.bigo.svcapi.proto.ProtoMessage (outside code, not in the
// tree): a whole request, response or push; its seq also goes into the packet header.
package sg.bigo.svcapi.proto;

public interface ProtoMessage extends Marshallable {
    int seq();
}
