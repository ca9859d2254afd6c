/*
 * Contract for protocol messages that carry a settable sequence number and a URI.
 */
package app.net.packet;

import sg.bigo.svcapi.proto.ProtoMessage;

public interface SeqUriMessage extends ProtoMessage {
    public int seq();
    public void setSeq(int new_seq);
    public int uri();
}
