package app.message.proto;

import sg.bigo.svcapi.proto.IProtoMessageContract;

/**
 * @description 协议数据层接口定义
 */
public interface ProtoMessageContract extends IProtoMessageContract {
}
