package im.protocol.adapter;

import linkd.LinkdClient;

/**
 * Settings are copied in at creation; later changes to the same fields on ProtocolAdapter take
 * effect only when createAdaptee builds a new adaptee.
 */
public abstract class BaseProtocolAdaptee implements ProtocolAdaptee {

    public LinkdClient protoSource;

    public byte serviceType;
    public boolean supportStrangerMsg;
    public byte getMsgsProtoVersion;
    public byte msgPageSize;

    public BaseProtocolAdaptee(LinkdClient protoHelper, byte serviceType,
                               boolean supportStrangerMsg, byte getMsgsProtoVersion, byte msgPageSize) {
        this.protoSource = protoHelper;
        this.serviceType = serviceType;
        this.supportStrangerMsg = supportStrangerMsg;
        this.getMsgsProtoVersion = getMsgsProtoVersion;
        this.msgPageSize = msgPageSize;
    }
}
