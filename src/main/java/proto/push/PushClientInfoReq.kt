/*
 * Request packet describing the client device, app build, network and location. It is serialized
 * as eleven fixed-width numeric fields (32 bytes), followed by eighteen strings encoded by
 * ProtoUtils. size, marshall and unmarshall walk the fields in exactly the same order, so adding
 * or moving a field means editing all three together. hashCode covers every field except appId and
 * seqId. The message id comes from the mutable companion uriCode, and the sequence id is exchanged
 * through seq and setSeq.
 */
package proto.push

import app.net.packet.SeqUriMessage
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoUtils

class PushClientInfoReq : SeqUriMessage {

    /**
     * Leads the wire layout, ahead of seqId, yet is not part of hashCode.
     */
    var appId: Int = 0
    var seqId: Int = 0
    /**
     * Single-byte fields are signed, so a wire byte 0xFF reads back as -1 and adds -1 to hashCode.
     */
    var protoVersion: Byte = 0
    var platform: Byte = 0
    var loginType: Byte = 0
    var clientVersionCode: Int = 0
    var netType: Byte = 0
    /**
     * clientIP, latitude, longitude and locType are stored and sent as raw Ints, with no scaling
     * or conversion here.
     */
    var clientIP: Int = 0
    var latitude: Int = 0
    var longitude: Int = 0
    var locType: Int = 0
    /**
     * Strings default to empty but may be set to null; hashCode counts null as 0 and toString
     * prints it as null, while how null is encoded on the wire is left to ProtoUtils.
     */
    var countryCode: String? = ""
    var language: String? = ""
    var model: String? = ""
    var osRom: String? = ""
    var osVersion: String? = ""
    var channel: String? = ""
    var deviceId: String? = ""
    var imei: String? = ""
    var mcc: String? = ""
    var mnc: String? = ""
    var wifiMac: String? = ""
    var wifiSSID: String? = ""
    var cityName: String? = ""
    var netMCC: String? = ""
    var netMNC: String? = ""
    var appsflyerId: String? = ""
    var idfa: String? = ""
    var bundleId: String? = ""

    override fun uri(): Int = uriCode
    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    /**
     * Folds the fields with a multiplier of 31, starting from protoVersion; Byte fields widen to
     * Int, and Int overflow wraps silently. appId and seqId are left out, so two requests that
     * differ only in those two fields hash alike.
     */
    override fun hashCode(): Int {
        var result = protoVersion.toInt()
        result = 31 * result + platform
        result = 31 * result + loginType
        result = 31 * result + clientVersionCode
        result = 31 * result + netType
        result = 31 * result + clientIP
        result = 31 * result + latitude
        result = 31 * result + longitude
        result = 31 * result + locType
        result = 31 * result + (countryCode?.hashCode() ?: 0)
        result = 31 * result + (language?.hashCode() ?: 0)
        result = 31 * result + (model?.hashCode() ?: 0)
        result = 31 * result + (osRom?.hashCode() ?: 0)
        result = 31 * result + (osVersion?.hashCode() ?: 0)
        result = 31 * result + (channel?.hashCode() ?: 0)
        result = 31 * result + (deviceId?.hashCode() ?: 0)
        result = 31 * result + (imei?.hashCode() ?: 0)
        result = 31 * result + (mcc?.hashCode() ?: 0)
        result = 31 * result + (mnc?.hashCode() ?: 0)
        result = 31 * result + (wifiMac?.hashCode() ?: 0)
        result = 31 * result + (wifiSSID?.hashCode() ?: 0)
        result = 31 * result + (cityName?.hashCode() ?: 0)
        result = 31 * result + (netMCC?.hashCode() ?: 0)
        result = 31 * result + (netMNC?.hashCode() ?: 0)
        result = 31 * result + (appsflyerId?.hashCode() ?: 0)
        result = 31 * result + (idfa?.hashCode() ?: 0)
        result = 31 * result + (bundleId?.hashCode() ?: 0)
        return result
    }

    /**
     * Sum of 32 fixed bytes plus what ProtoUtils.stringSize reports for each string. It must list
     * the same fields as marshall, or a buffer sized from it will not match the bytes written.
     */
    override fun size(): Int {
        var size = 0
        size += 4 // appId
        size += 4 // seqId
        size += 1 // protoVersion
        size += 1 // platform
        size += 1 // loginType
        size += 4 // clientVersionCode
        size += 1 // netType
        size += 4 // clientIP
        size += 4 // latitude
        size += 4 // longitude
        size += 4 // locType
        // Strings are counted in marshall order; stringSize decides the per-string length
        // overhead.
        size += ProtoUtils.stringSize(countryCode)
        size += ProtoUtils.stringSize(language)
        size += ProtoUtils.stringSize(model)
        size += ProtoUtils.stringSize(osRom)
        size += ProtoUtils.stringSize(osVersion)
        size += ProtoUtils.stringSize(channel)
        size += ProtoUtils.stringSize(deviceId)
        size += ProtoUtils.stringSize(imei)
        size += ProtoUtils.stringSize(mcc)
        size += ProtoUtils.stringSize(mnc)
        size += ProtoUtils.stringSize(wifiMac)
        size += ProtoUtils.stringSize(wifiSSID)
        size += ProtoUtils.stringSize(cityName)
        size += ProtoUtils.stringSize(netMCC)
        size += ProtoUtils.stringSize(netMNC)
        size += ProtoUtils.stringSize(appsflyerId)
        size += ProtoUtils.stringSize(idfa)
        size += ProtoUtils.stringSize(bundleId)
        return size
    }

    /**
     * Writes into the caller's buffer at its current position and returns that same buffer; a
     * buffer with too little room throws BufferOverflowException from the put calls.
     */
    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(appId)
        out.putInt(seqId)
        out.put(protoVersion)
        out.put(platform)
        out.put(loginType)
        out.putInt(clientVersionCode)
        out.put(netType)
        out.putInt(clientIP)
        out.putInt(latitude)
        out.putInt(longitude)
        out.putInt(locType)
        // String order here is the wire contract and must mirror unmarshall.
        ProtoUtils.writeString(out, countryCode)
        ProtoUtils.writeString(out, language)
        ProtoUtils.writeString(out, model)
        ProtoUtils.writeString(out, osRom)
        ProtoUtils.writeString(out, osVersion)
        ProtoUtils.writeString(out, channel)
        ProtoUtils.writeString(out, deviceId)
        ProtoUtils.writeString(out, imei)
        ProtoUtils.writeString(out, mcc)
        ProtoUtils.writeString(out, mnc)
        ProtoUtils.writeString(out, wifiMac)
        ProtoUtils.writeString(out, wifiSSID)
        ProtoUtils.writeString(out, cityName)
        ProtoUtils.writeString(out, netMCC)
        ProtoUtils.writeString(out, netMNC)
        ProtoUtils.writeString(out, appsflyerId)
        ProtoUtils.writeString(out, idfa)
        ProtoUtils.writeString(out, bundleId)
        return out
    }

    /**
     * Reads fields in marshall order straight into this object. Fields are assigned one by one, so
     * on underflow the ones read before the failure keep their new values while the rest keep
     * their old ones.
     */
    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByteBuffer: ByteBuffer) {
        try {
            appId = inByteBuffer.int
            seqId = inByteBuffer.int
            protoVersion = inByteBuffer.get()
            platform = inByteBuffer.get()
            loginType = inByteBuffer.get()
            clientVersionCode = inByteBuffer.int
            netType = inByteBuffer.get()
            clientIP = inByteBuffer.int
            latitude = inByteBuffer.int
            longitude = inByteBuffer.int
            locType = inByteBuffer.int
            // Each string's framing is decided by ProtoUtils.readString.
            countryCode = ProtoUtils.readString(inByteBuffer)
            language = ProtoUtils.readString(inByteBuffer)
            model = ProtoUtils.readString(inByteBuffer)
            osRom = ProtoUtils.readString(inByteBuffer)
            osVersion = ProtoUtils.readString(inByteBuffer)
            channel = ProtoUtils.readString(inByteBuffer)
            deviceId = ProtoUtils.readString(inByteBuffer)
            imei = ProtoUtils.readString(inByteBuffer)
            mcc = ProtoUtils.readString(inByteBuffer)
            mnc = ProtoUtils.readString(inByteBuffer)
            wifiMac = ProtoUtils.readString(inByteBuffer)
            wifiSSID = ProtoUtils.readString(inByteBuffer)
            cityName = ProtoUtils.readString(inByteBuffer)
            netMCC = ProtoUtils.readString(inByteBuffer)
            netMNC = ProtoUtils.readString(inByteBuffer)
            appsflyerId = ProtoUtils.readString(inByteBuffer)
            idfa = ProtoUtils.readString(inByteBuffer)
            bundleId = ProtoUtils.readString(inByteBuffer)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    /**
     * Debug text listing every field, including device identifiers, in wire order after a leading
     * space.
     */
    override fun toString(): String {
        return " PCS_PushClientInfoReq{" +
                "appId=" + appId +
                "," +
                "seqId=" + seqId +
                "," +
                "protoVersion=" + protoVersion +
                "," +
                "platform=" + platform +
                "," +
                "loginType=" + loginType +
                "," +
                "clientVersionCode=" + clientVersionCode +
                "," +
                "netType=" + netType +
                "," +
                "clientIP=" + clientIP +
                "," +
                "latitude=" + latitude +
                "," +
                "longitude=" + longitude +
                "," +
                "locType=" + locType +
                "," +
                "countryCode=" + countryCode +
                "," +
                "language=" + language +
                "," +
                "model=" + model +
                "," +
                "osRom=" + osRom +
                "," +
                "osVersion=" + osVersion +
                "," +
                "channel=" + channel +
                "," +
                "deviceId=" + deviceId +
                "," +
                "imei=" + imei +
                "," +
                "mcc=" + mcc +
                "," +
                "mnc=" + mnc +
                "," +
                "wifiMac=" + wifiMac +
                "," +
                "wifiSSID=" + wifiSSID +
                "," +
                "cityName=" + cityName +
                "," +
                "netMCC=" + netMCC +
                "," +
                "netMNC=" + netMNC +
                "," +
                "appsflyerId=" + appsflyerId +
                "," +
                "idfa=" + idfa +
                "," +
                "bundleId=" + bundleId +
                "}"
    }

    /**
     * uriCode is mutable and shared by all instances; uri() reads it on every call, so changing it
     * retags every request.
     */
    companion object {
        var uriCode: Int = 51612
    }
}
