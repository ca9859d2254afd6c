/*
 * Wire codec for a bundle of client and device parameters. Fields are written and read in one
 * fixed order: a long and three ints, then nineteen strings, then the reserve map. size() must
 * match what marshall writes, and unmarshall must read back in the same order. Adding or moving a
 * field therefore means changing all three methods at the same position.
 */
package app.moment2

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable
import sg.bigo.svcapi.proto.ProtoUtils

class RecommendParam : Marshallable {
    var uid: Long = 0
    var lng = 0
    var lat = 0
    var clientVersionCode = 0
    var tz: String = ""
    var dpi: String = ""
    var sessionId: String = ""
    var deviceId: String = ""
    var os: String = ""
    var osVersion: String = ""
    var clientVersion: String = ""
    var sdkVersion: String = ""
    var vendor: String = ""
    var model: String = ""
    var imei: String = ""
    var imsi: String = ""
    var net: String = ""
    var isp: String = ""
    var channel: String = ""
    var resolution: String = ""
    var mac: String = ""
    var lan: String = ""
    var country: String = ""
    /**
     * LinkedHashMap keeps insertion order, so entries added here are iterated, and therefore
     * written, in the order they were put in.
     */
    var reserve: MutableMap<String, String> = LinkedHashMap()
    /**
     * Callers size the output buffer from this value, so it must equal the bytes marshall writes
     * or the write will overflow or leave slack.
     */
    override fun size(): Int {
        var size = 0
        // Fixed header: uid takes 8 bytes and lng, lat and clientVersionCode take 4 each, 20 bytes
        // in total before any string.
        size += 8 + 4 + 4 + 4
        size += ProtoUtils.calcStringSize(this.tz)
        size += ProtoUtils.calcStringSize(this.dpi)
        size += ProtoUtils.calcStringSize(this.sessionId)
        size += ProtoUtils.calcStringSize(this.deviceId)
        size += ProtoUtils.calcStringSize(this.os)
        size += ProtoUtils.calcStringSize(this.osVersion)
        size += ProtoUtils.calcStringSize(this.clientVersion)
        size += ProtoUtils.calcStringSize(this.sdkVersion)
        size += ProtoUtils.calcStringSize(this.vendor)
        size += ProtoUtils.calcStringSize(this.model)
        size += ProtoUtils.calcStringSize(this.imei)
        size += ProtoUtils.calcStringSize(this.imsi)
        size += ProtoUtils.calcStringSize(this.net)
        size += ProtoUtils.calcStringSize(this.isp)
        size += ProtoUtils.calcStringSize(this.channel)
        size += ProtoUtils.calcStringSize(this.resolution)
        size += ProtoUtils.calcStringSize(this.mac)
        size += ProtoUtils.calcStringSize(this.lan)
        size += ProtoUtils.calcStringSize(this.country)
        size += ProtoUtils.calcMapSize(this.reserve)
        return size
    }

    /**
     * The buffer must have at least size() bytes remaining; ByteBuffer.put throws
     * BufferOverflowException otherwise. Byte order is whatever the caller set on the buffer.
     */
    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putLong(this.uid)
        out.putInt(this.lng)
        out.putInt(this.lat)
        out.putInt(this.clientVersionCode)
        ProtoUtils.marshallString(out, this.tz)
        ProtoUtils.marshallString(out, this.dpi)
        ProtoUtils.marshallString(out, this.sessionId)
        ProtoUtils.marshallString(out, this.deviceId)
        ProtoUtils.marshallString(out, this.os)
        ProtoUtils.marshallString(out, this.osVersion)
        ProtoUtils.marshallString(out, this.clientVersion)
        ProtoUtils.marshallString(out, this.sdkVersion)
        ProtoUtils.marshallString(out, this.vendor)
        ProtoUtils.marshallString(out, this.model)
        ProtoUtils.marshallString(out, this.imei)
        ProtoUtils.marshallString(out, this.imsi)
        ProtoUtils.marshallString(out, this.net)
        ProtoUtils.marshallString(out, this.isp)
        ProtoUtils.marshallString(out, this.channel)
        ProtoUtils.marshallString(out, this.resolution)
        ProtoUtils.marshallString(out, this.mac)
        ProtoUtils.marshallString(out, this.lan)
        ProtoUtils.marshallString(out, this.country)
        // The reserve map goes last, after the nineteen strings, matching its position in size()
        // and unmarshall.
        ProtoUtils.marshallMap(out, this.reserve, String::class.java)
        return out
    }

    /**
     * Overwrites this object's fields in place, in the same order marshall writes them, and reads
     * reserve entries into the existing map instance.
     */
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            this.uid = `in`.long
            this.lng = `in`.int
            this.lat = `in`.int
            this.clientVersionCode = `in`.int
            this.tz = ProtoUtils.unmarshallString(`in`)
            this.dpi = ProtoUtils.unmarshallString(`in`)
            this.sessionId = ProtoUtils.unmarshallString(`in`)
            this.deviceId = ProtoUtils.unmarshallString(`in`)
            this.os = ProtoUtils.unmarshallString(`in`)
            this.osVersion = ProtoUtils.unmarshallString(`in`)
            this.clientVersion = ProtoUtils.unmarshallString(`in`)
            this.sdkVersion = ProtoUtils.unmarshallString(`in`)
            this.vendor = ProtoUtils.unmarshallString(`in`)
            this.model = ProtoUtils.unmarshallString(`in`)
            this.imei = ProtoUtils.unmarshallString(`in`)
            this.imsi = ProtoUtils.unmarshallString(`in`)
            this.net = ProtoUtils.unmarshallString(`in`)
            this.isp = ProtoUtils.unmarshallString(`in`)
            this.channel = ProtoUtils.unmarshallString(`in`)
            this.resolution = ProtoUtils.unmarshallString(`in`)
            this.mac = ProtoUtils.unmarshallString(`in`)
            this.lan = ProtoUtils.unmarshallString(`in`)
            this.country = ProtoUtils.unmarshallString(`in`)
            // Key and value types are both given as String, so every entry is decoded as a string
            // pair.
            ProtoUtils.unmarshallMap(`in`, this.reserve, String::class.java, String::class.java)
            return
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    /**
     * Prints every field, device identifiers included, in wire order.
     */
    override fun toString(): String {
        return (" RecommendParam{" +
                "uid=" + uid +
                ",lng=" + lng +
                ",lat=" + lat +
                ",clientVersionCode=" + clientVersionCode +
                ",tz=" + tz +
                ",dpi=" + dpi +
                ",sessionId=" + sessionId +
                ",deviceId=" + deviceId +
                ",os=" + os +
                ",osVersion=" + osVersion +
                ",clientVersion=" + clientVersion +
                ",sdkVersion=" + sdkVersion +
                ",vendor=" + vendor +
                ",model=" + model +
                ",imei=" + imei +
                ",imsi=" + imsi +
                ",net=" + net +
                ",isp=" + isp +
                ",channel=" + channel +
                ",resolution=" + resolution +
                ",mac=" + mac +
                ",lan=" + lan +
                ",country=" + country +
                ",reserve=" + reserve +
                "}")
    }
}
