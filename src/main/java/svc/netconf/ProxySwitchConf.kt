/*
 * Fixed 6-byte protocol record: a 2-byte proxySwitch followed by a 4-byte proxyTimestamp.
 */
package svc.netconf

import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoMarshallable
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * 代理开关信息
 */
class ProxySwitchConf() : ProtoMarshallable {

    // 代理开关
    var proxySwitch: Short = 0

    //代理信息最后更新时间
    var proxyTimestamp: Int = 0

    /**
     * Always 2 + 4 = 6, since neither field has a variable length.
     */
    override fun size(): Int {
        var size = 0
        size += 2
        size += 4

        return size
    }

    override fun marshall(out: ByteBuffer): ByteBuffer? {
        out.putShort(proxySwitch)
        out.putInt(proxyTimestamp)

        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        // With 2 to 5 bytes remaining, proxySwitch is read before the int read underflows, so
        // InvalidProtocolData is thrown with proxySwitch already changed.
        try {
            proxySwitch = inByteBuffer.short
            proxyTimestamp = inByteBuffer.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun toString(): String {
        return " ProxySwitch{" +
                "proxySwitch=" + proxySwitch +
                ",proxyTimestamp=" + proxyTimestamp +
                "}"
    }
}
