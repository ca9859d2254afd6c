/*
 * Binary form of a client's network state for the svcapi protocol. The wire layout is clientIp (4
 * bytes), proxySwitch (2), proxyTimestamp (4), then mcc, mnc and countryCode as ProtoUtils
 * strings. size, marshall and unmarshall must follow this same order and these widths, or a peer
 * reads shifted fields.
 */
package svc.netconf

import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoMarshallable
import sg.bigo.svcapi.proto.ProtoUtils
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class ClientNetConf() : ProtoMarshallable {

    // 客户端IP
    var clientIp: Int = 0

    // 代理开关
    var proxySwitch: Short = 0

    // 代理信息最后更新时间
    var	proxyTimestamp: Int = 0

    // 国家码
    var mcc: String = ""

    // 运营商码
    var mnc: String = ""

    var countryCode: String = ""

    /**
     * Fixed part is 4 + 2 + 4 = 10 bytes; each string adds what calcStringSize reports, so callers
     * can allocate exactly this many bytes before marshall.
     */
    override fun size(): Int {
        var size = 0
        size += 4
        size += 2
        size += 4
        size += ProtoUtils.calcStringSize(mcc)
        size += ProtoUtils.calcStringSize(mnc)
        size += ProtoUtils.calcStringSize(countryCode)

        return size
    }

    /**
     * Writes into the caller's buffer from its current position and returns that same buffer; with
     * fewer than size() bytes remaining, the ByteBuffer put calls throw BufferOverflowException.
     */
    override fun marshall(out: ByteBuffer): ByteBuffer? {
        out.putInt(clientIp)
        out.putShort(proxySwitch)
        out.putInt(proxyTimestamp)
        ProtoUtils.marshallString(out, mcc)
        ProtoUtils.marshallString(out, mnc)
        ProtoUtils.marshallString(out, countryCode)

        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            clientIp = inByteBuffer.int
            proxySwitch = inByteBuffer.short
            proxyTimestamp = inByteBuffer.int
            mcc = ProtoUtils.unmarshallString(inByteBuffer)
            mnc = ProtoUtils.unmarshallString(inByteBuffer)
            countryCode = ProtoUtils.unmarshallString(inByteBuffer)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun toString(): String {
        return " ClientNetConf{" +
                "clientIp=" + clientIp +
                ",proxySwitch=" + proxySwitch +
                ",proxyTimestamp=" + proxyTimestamp +
                ",mcc=" + mcc +
                ",mnc=" + mnc +
                ",countryCode=" + countryCode +
                "}"
    }
}
