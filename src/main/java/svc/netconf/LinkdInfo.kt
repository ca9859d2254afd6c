/*
 * Protocol record for one linkd endpoint: an IP string, the user group id and the list of allowed
 * ports. The wire order is ip, userGroupId, then ports, which differs from the order the
 * properties are declared in. size, marshall and unmarshall all follow that wire order.
 */
package svc.netconf

import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoMarshallable
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

// 当前的linkd信息
class LinkdInfo() : ProtoMarshallable {

    // 所属的userGroup
    var userGroupId: Int = 0

    // 当前返回的ip
    var ip: String = ""

    // 允许使用的端口
    var ports: MutableList<Short> = java.util.ArrayList()

    /**
     * 4 bytes for userGroupId, plus the encoded sizes of the ip string and the ports list from
     * ProtoUtils.
     */
    override fun size(): Int {
        var size = 0
        size += ProtoUtils.calcStringSize(ip)
        size += 4
        size += ProtoUtils.calcListSize(ports)

        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer? {
        ProtoUtils.marshallString(out, ip)
        out.putInt(userGroupId)
        // The boxed Short class tells ProtoUtils how to write each port element.
        ProtoUtils.marshallList(out, ports, Short::class.javaObjectType)

        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            ip = ProtoUtils.unmarshallString(inByteBuffer)
            userGroupId = inByteBuffer.int
            // Reads into the existing ports list instead of assigning a new one, so the property
            // keeps the same list object.
            ProtoUtils.unmarshallList(inByteBuffer, ports, Short::class.javaObjectType)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    /**
     * The labels here differ from the property names, so search the output for mStrIp, mUGrpId and
     * mVecPort.
     */
    override fun toString(): String {
        return " CImLinkdInfo{" +
                "mStrIp=" + ip +
                ",mUGrpId=" + userGroupId +
                ",mVecPort=" + ports +
                "}"
    }
}
