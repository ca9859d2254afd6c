/*
 * Defines a sequenced network message that carries a login result: account ids, a cookie, linkd
 * server lists, default and backup lbs maps, proxy settings and extra key-value data. size,
 * marshall and unmarshall all walk the same fields in the same order, so the three must change
 * together. size reports how many bytes marshall will write, so a buffer can be sized before
 * marshall fills it. unmarshall reads the fields back in place. It turns a buffer that ends too
 * early into InvalidProtocolData.
 */
package app.login.proto

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import svc.netconf.LinkdInfo
import svc.netconf.ProxyIpConfData
import svc.netconf.ProxySwitchConf
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class PinCodeLoginLbsRes : SeqUriMessage {
    override fun uri(): Int = PROTO_URI

    /**
     * The sequence number lives in seqId, which is also the first field marshall writes, so setSeq
     * changes the first four bytes on the wire.
     */
    override fun seq(): Int {
        return this.seqId
    }

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /** < seqid */
    var seqId: Int = 0
    /** < appid */
    var appId: Int = 0
    /** < 返回结果码 */
    var resCode: Int = 0
    /** < 手机号码 */
    var phone: Long = 0
    /** < uid */
    var uid: Long = 0
    /** < 短号 */
    var shortId: Long = 0
    /** < cookie */
    var cookie: ByteArray? = null
    /** < 时间戳 */
    var timestamp: Int = 0
    /** < 客户端ip */
    var clientIp: Int = 0
    /** < linkd列表 */
    var linkds: MutableList<LinkdInfo> = ArrayList()
    /** < UDP linkd列表 */
    var udpLinkds: MutableList<LinkdInfo> = ArrayList()
    /** < 默认lbs版本 */
    var defaultLbsVersion: Short = 0
    /** < 默认lbs */
    var defaultLbs: MutableMap<Int, Short> = LinkedHashMap()
    /** < 备用lbs版本 */
    var backupLbsVersion: Short = 0
    /** < 备用lbs */
    var backupLbs: MutableMap<Int, Short> = LinkedHashMap()
    /** < 接入ip配置 */
    var proxyIp: ProxyIpConfData = ProxyIpConfData()
    /** < 接入节点开关 */
    var proxySwitch: ProxySwitchConf = ProxySwitchConf()
    /** < http配置 */
    var httpConfig: String = ""
    /** < 登录下一步 */
    var nextStep: Int = 0
    /** < 错误信息 */
    var errInfo: String = ""
    /** < 扩展信息 */
    var extInfo: MutableMap<String, String> = LinkedHashMap()


    /**
     * Fixed-width fields add 4 per Int, 8 per Long and 2 per Short. That is six ints, three longs
     * and two shorts, so 24 + 24 + 4 = 52 bytes. ProtoUtils and the nested configs add the lengths
     * of the variable parts: cookie, lists, maps, strings, proxyIp and proxySwitch.
     */
    override fun size(): Int {
        var result = 0
        result += 4//int:seqId
        result += 4//int:appId
        result += 4//int:resCode
        result += 8//long:phone
        result += 8//long:uid
        result += 8//long:shortId
        result += ProtoUtils.bytesSize(cookie)//ByteArray:cookie
        result += 4//int:timestamp
        result += 4//int:clientIp
        result += ProtoUtils.collectionSize(linkds)//Vector:linkds
        result += ProtoUtils.collectionSize(udpLinkds)//Vector:udpLinkds
        result += 2//short:defaultLbsVersion
        result += ProtoUtils.mapSize(defaultLbs)//Map:defaultLbs
        result += 2//short:backupLbsVersion
        result += ProtoUtils.mapSize(backupLbs)//Map:backupLbs
        result += proxyIp.size()//ProxyIpConfData:proxyIp
        result += proxySwitch.size()//ProxySwitchConf:proxySwitch
        result += ProtoUtils.stringSize(httpConfig)//string:httpConfig
        result += 4//int:nextStep
        result += ProtoUtils.stringSize(errInfo)//string:errInfo
        result += ProtoUtils.mapSize(extInfo)//Map:extInfo
        return result
    }

    /**
     * Writes fields in exactly the order size counts them. The buffer needs at least size() bytes
     * remaining, or ByteBuffer throws BufferOverflowException. The same buffer is returned, with
     * its position moved past this message.
     */
    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appId)
        out.putInt(resCode)
        out.putLong(phone)
        out.putLong(uid)
        out.putLong(shortId)
        ProtoUtils.marshallBytes(out, cookie)
        out.putInt(timestamp)
        out.putInt(clientIp)
        ProtoUtils.marshallList(out, linkds, LinkdInfo::class.java)
        ProtoUtils.marshallList(out, udpLinkds, LinkdInfo::class.java)
        out.putShort(defaultLbsVersion)
        // The map values are written as boxed Short, which matches the Short value class
        // unmarshall uses for both lbs maps.
        ProtoUtils.marshallMap(out, defaultLbs, Short::class.javaObjectType)
        out.putShort(backupLbsVersion)
        ProtoUtils.marshallMap(out, backupLbs, Short::class.javaObjectType)
        // proxyIp and proxySwitch write their own layouts into the same buffer, so their formats
        // decide where httpConfig begins.
        proxyIp.marshall(out)
        proxySwitch.marshall(out)
        ProtoUtils.marshallString(out, httpConfig)
        out.putInt(nextStep)
        ProtoUtils.marshallString(out, errInfo)
        ProtoUtils.marshallMap(out, extInfo, String::class.java)

        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.getInt()
            appId = inByteBuffer.getInt()
            resCode = inByteBuffer.getInt()
            phone = inByteBuffer.getLong()
            uid = inByteBuffer.getLong()
            shortId = inByteBuffer.getLong()
            cookie = ProtoUtils.unmarshallBytes(inByteBuffer)
            timestamp = inByteBuffer.getInt()
            clientIp = inByteBuffer.getInt()
            ProtoUtils.unmarshallList(inByteBuffer, linkds, LinkdInfo::class.java)
            ProtoUtils.unmarshallList(inByteBuffer, udpLinkds, LinkdInfo::class.java)
            defaultLbsVersion = inByteBuffer.getShort()
            // Keys are read as boxed Int and values as boxed Short, so entries come back as
            // Map<Int, Short>.
            ProtoUtils.unmarshallMap(inByteBuffer, defaultLbs, Int::class.javaObjectType, Short::class.javaObjectType)
            backupLbsVersion = inByteBuffer.getShort()
            ProtoUtils.unmarshallMap(inByteBuffer, backupLbs, Int::class.javaObjectType, Short::class.javaObjectType)
            // The nested configs read themselves in place and advance the buffer for the fields
            // after them.
            proxyIp.unmarshall(inByteBuffer)
            proxySwitch.unmarshall(inByteBuffer)
            httpConfig = ProtoUtils.unmarshallString(inByteBuffer)
            nextStep = inByteBuffer.getInt()
            errInfo = ProtoUtils.unmarshallString(inByteBuffer)
            ProtoUtils.unmarshallMap(inByteBuffer, extInfo, String::class.java, String::class.java)

        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(" BCS_PinCodeLoginLbsRes{")
        sb.append("seqId=").append(seqId)
        sb.append(",appid=").append(appId)
        sb.append(",rescode=").append(resCode)
        sb.append(",phone=").append(phone)
        sb.append(",uid=").append(uid)
        sb.append(",shortid=").append(shortId)
        // Appending a ByteArray prints the array's type and identity hash, not its bytes.
        sb.append(",cookie=").append(cookie)
        sb.append(",timestamp=").append(timestamp)
        sb.append(",clientIp=").append(clientIp)
        sb.append(",linkds=").append(linkds)
        sb.append(",udpLinkds=").append(udpLinkds)
        // The shorts are widened to Int before appending, so they print as plain numbers.
        sb.append(",defaultLbsVersion=").append(defaultLbsVersion.toInt())
        sb.append(",defaultLbs=").append(defaultLbs)
        sb.append(",backupLbsVersion=").append(backupLbsVersion.toInt())
        sb.append(",backupLbs=").append(backupLbs)
        sb.append(",proxyIp=").append(proxyIp)
        sb.append(",proxySwitch=").append(proxySwitch)
        sb.append(",httpConfig=").append(httpConfig)
        sb.append(",nextStep=").append(nextStep)
        sb.append(",errInfo=").append(errInfo)
        sb.append(",extInfo=").append(extInfo)
        sb.append("}")
        return sb.toString()
    }

    companion object {
        @JvmField
        var PROTO_URI = 3736
    }
}
