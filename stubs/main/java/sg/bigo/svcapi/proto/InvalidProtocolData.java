// Stand-in for the protocol library's sg.bigo.svcapi.proto.InvalidProtocolData (outside code, not in
// the tree): the checked exception a message's unmarshall throws on malformed or short data.
package sg.bigo.svcapi.proto;

public class InvalidProtocolData extends Exception {
    public InvalidProtocolData(String message) {
        super(message);
    }

    public InvalidProtocolData(Throwable cause) {
        super(cause);
    }
}
