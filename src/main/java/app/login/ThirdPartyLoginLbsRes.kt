/*
 * Defines the response to a third-party login request, encoded to and decoded from a ByteBuffer: a
 * result code, account and user ids, a cookie, two LinkdInfo lists, two versioned maps, proxy
 * configuration objects and several strings. size(), marshall() and unmarshall() walk the same
 * fields in the same order, so changing one needs the same change in the other two. The uri comes
 * from a shared companion value and the sequence number from seqId.
 */
package app.login

import app.net.packet.SeqUriMessage
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils
import svc.netconf.LinkdInfo
import svc.netconf.ProxyIpConfData
import svc.netconf.ProxySwitchConf
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class ThirdPartyLoginLbsRes : SeqUriMessage {
    companion object {
        /**
         * Shared by every instance through the companion object, so reassigning it changes uri()
         * for all of them.
         */
        var uriId : Int = 0x298 // 664
    }

    override fun uri(): Int {
        return uriId
    }
    var seqId : Int = 0
    override fun seq():Int =  seqId
    override fun setSeq(seq:Int){seqId = seq}


    var appId : Int = 0
    var rescode : Int = 0
    var account : String = ""
    var uid : Long = 0
    var shortid : Long = 0
    /**
     * Nullable; size(), marshall() and unmarshall() hand it to ProtoUtils as is, with no local
     * null check.
     */
    var cookie : ByteArray? = null
    var timestamp : Int = 0
    var clientIp : Int = 0
    /**
     * Passed into unmarshallList rather than reassigned, so decoding works on these same list
     * objects.
     */
    var linkds : MutableList<LinkdInfo> = ArrayList<LinkdInfo>()
    var udpLinkds : MutableList<LinkdInfo>  = ArrayList<LinkdInfo>()
    var defaultLbsVersion : Short = 0
    /**
     * Each map follows its own Short version field on the wire; marshall() names Short as the
     * value class, and unmarshall() names Int keys and Short values.
     */
    var defaultLbs : MutableMap<Int, Short> = mutableMapOf()
    var backupLbsVersion : Short = 0
    var backupLbs : MutableMap<Int, Short> = mutableMapOf()
    var proxyIp : ProxyIpConfData = ProxyIpConfData()
    var proxySwitch : ProxySwitchConf = ProxySwitchConf()
    var httpConfig : String = ""
    var userData : String = ""
    var nextStep : Int = 0
    var errInfo : String = ""

    /**
     * Six 4-byte ints (24), two longs (16) and two shorts (4) give 44 fixed bytes; the rest comes
     * from ProtoUtils sizes and the size() of proxyIp and proxySwitch.
     */
    override fun size(): Int {
        var size = 0
        size += 4   // seqId
        size += 4   // appId
        size += 4   // rescode
        size += ProtoUtils.stringSize(account)
        size += 8   // uid
        size += 8   // shortid
        size += ProtoUtils.byteArraySize(cookie)
        size += 4   // timestamp
        size += 4   // clientIp
        size += ProtoUtils.listSize(linkds)
        size += ProtoUtils.listSize(udpLinkds)
        size += 2   // defaultLbsVersion
        size += ProtoUtils.mapSize(defaultLbs)
        size += 2   // backupLbsVersion
        size += ProtoUtils.mapSize(backupLbs)
        size += proxyIp.size()
        size += proxySwitch.size()
        size += ProtoUtils.stringSize(httpConfig)
        size += ProtoUtils.stringSize(userData)
        size += 4   // nextStep
        size += ProtoUtils.stringSize(errInfo)

        return size
    }

    /**
     * Writes in field order at the current position; the buffer must have at least size() bytes
     * remaining. Returns the same buffer.
     */
    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appId)
        out.putInt(rescode)
        ProtoUtils.marshallString(out, account)
        out.putLong(uid)
        out.putLong(shortid)
        ProtoUtils.marshallByteArray(out, cookie)
        out.putInt(timestamp)
        out.putInt(clientIp)
        ProtoUtils.marshallList(out, linkds, LinkdInfo::class.java)
        ProtoUtils.marshallList(out, udpLinkds, LinkdInfo::class.java)
        out.putShort(defaultLbsVersion)
        ProtoUtils.marshallMap(out, defaultLbs, Short::class.javaObjectType)
        out.putShort(backupLbsVersion)
        ProtoUtils.marshallMap(out, backupLbs, Short::class.javaObjectType)
        proxyIp.marshall(out)
        proxySwitch.marshall(out)
        ProtoUtils.marshallString(out, httpConfig)
        ProtoUtils.marshallString(out, userData)
        out.putInt(nextStep)
        ProtoUtils.marshallString(out, errInfo)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            seqId = inByteBuffer.int
            appId = inByteBuffer.int
            rescode = inByteBuffer.int
            // Falls back to an empty string when the decoder yields null, keeping account
            // non-null; httpConfig, userData and errInfo follow the same rule.
            account = ProtoUtils.unmarshallString(inByteBuffer) ?: ""
            uid = inByteBuffer.long
            shortid = inByteBuffer.long
            cookie = ProtoUtils.unmarshallByteArray(inByteBuffer)
            timestamp = inByteBuffer.int
            clientIp = inByteBuffer.int
            ProtoUtils.unmarshallList(inByteBuffer, linkds, LinkdInfo::class.java)
            ProtoUtils.unmarshallList(inByteBuffer, udpLinkds, LinkdInfo::class.java)
            defaultLbsVersion = inByteBuffer.short
            ProtoUtils.unmarshallMap(inByteBuffer, defaultLbs, Int::class.javaObjectType, Short::class.javaObjectType)
            backupLbsVersion = inByteBuffer.short
            ProtoUtils.unmarshallMap(inByteBuffer, backupLbs, Int::class.javaObjectType, Short::class.javaObjectType)
            // proxyIp and proxySwitch decode into the objects already held, in the order
            // marshall() wrote them.
            proxyIp.unmarshall(inByteBuffer)
            proxySwitch.unmarshall(inByteBuffer)
            httpConfig = ProtoUtils.unmarshallString(inByteBuffer) ?: ""
            userData = ProtoUtils.unmarshallString(inByteBuffer) ?: ""
            nextStep = inByteBuffer.int
            errInfo = ProtoUtils.unmarshallString(inByteBuffer) ?: ""
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    /**
     * Debug string of all fields; the cookie appears through the array's default toString.
     */
    override fun toString(): String {
        return " BCS_ThirdPartyLoginLbsRes{" +
                "seqId=" + seqId +
                ",appid=" + appId +
                ",rescode=" + rescode +
                ",account=" + account +
                ",uid=" + uid +
                ",shortid=" + shortid +
                ",cookie=" + cookie +
                ",timestamp=" + timestamp +
                ",clientIp=" + clientIp +
                ",linkds=" + linkds +
                ",udpLinkds=" + udpLinkds +
                ",defaultLbsVersion=" + defaultLbsVersion +
                ",defaultLbs=" + defaultLbs +
                ",backupLbsVersion=" + backupLbsVersion +
                ",backupLbs=" + backupLbs +
                ",proxyIp=" + proxyIp +
                ",proxySwitch=" + proxySwitch +
                ",httpConfig=" + httpConfig +
                ",userData=" + userData +
                ",nextStep=" + nextStep +
                ",errInfo=" + errInfo +
                "}"
    }
}
