/*
 * Protocol record holding a version number and a map of Int keys to Short values. On the wire it
 * is a 2-byte version followed by the map as encoded by ProtoUtils. A short buffer turns into
 * InvalidProtocolData.
 */
package svc.netconf

import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoMarshallable
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

//服务器的IP 下发结构
class ProxyIpConfData() : ProtoMarshallable {

    //代理IP对应的版本
    var hardcodeProxyVersion: Short = 0

    //代理IP结构map
    var hardcodeProxyIps: MutableMap<Int, Short> = LinkedHashMap()

    /**
     * 2 bytes for hardcodeProxyVersion plus the map's encoded size from calcMapSize.
     */
    override fun size(): Int {
        var size = 0
        size += 2
        size += ProtoUtils.calcMapSize(hardcodeProxyIps)

        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer? {
        out.putShort(hardcodeProxyVersion)
        // Only the value class is passed when writing, while reading needs both the key class
        // (Int) and the value class (Short).
        ProtoUtils.marshallMap(out, hardcodeProxyIps, Short::class.javaObjectType)

        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            hardcodeProxyVersion = inByteBuffer.short
            // Entries are read into the existing map rather than a new one; if the buffer
            // underflows, the version is already set.
            ProtoUtils.unmarshallMap(inByteBuffer, hardcodeProxyIps, Int::class.javaObjectType, Short::class.javaObjectType)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun toString(): String {
        return " ProxyIPConfData{" +
                "hardcodeProxyVersion=" + hardcodeProxyVersion +
                ",hardcodeProxyIP=" + hardcodeProxyIps +
                "}"
    }
}
