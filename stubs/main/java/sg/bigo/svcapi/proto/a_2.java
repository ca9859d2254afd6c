// Stand-in for the protocol library's sg.bigo.svcapi.proto.a_2 (outside code, not in the tree):
// the same contract as Marshallable, under the name its implementers use.
package sg.bigo.svcapi.proto;

public interface a_2 extends Marshallable {
}
