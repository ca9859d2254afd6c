/*
 * Converts a stats record to and from a ByteBuffer using the same leading layout as
 * IndigoCommonStats, up to appsflyerId. After that it writes a string map named reserve and then a
 * long uid64. size(), marshall() and unmarshall() must agree on the order and width of every
 * field. Decoding requires the fields through the event list and reads each later group only while
 * bytes remain. Running out of bytes inside a field is reported as InvalidProtocolData.
 */
package sg.bigo.sdk.blivestat.info.eventstat.yy;

import appkeys.AppKeys;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.sdk.blivestat.info.BigoCommonEvent;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class KsingCommonStats extends AbstractCommonStats {
    /**
     * gaid and idfa form one guarded group in unmarshall, so they are decoded together or not at
     * all.
     */
    public String gaid;
    public String idfa;

    public String appsflyerId;

    /**
     * Sent as the final 8 bytes; it stays 0 on a new instance when a record ends before it.
     */
    public long uid64;

    /**
     * Starts empty, and unmarshall passes this same instance to unmarshallMap instead of creating
     * a new map the way the Indigo class does.
     */
    public Map<String, String> reserve = new HashMap<String, String>();

    @Override
    public int uri() {
        return AppKeys.keyFiveCode;
    }

    @Override
    public int size() {
        return
                4 + ProtoUtils.sizeOfString(deviceId) +
                        ProtoUtils.sizeOfString(os) +
                        ProtoUtils.sizeOfString(os_version) +
                        ProtoUtils.sizeOfString(imei) +
                        ProtoUtils.sizeOfString(imsi) +
                        ProtoUtils.sizeOfString(client_version) +
                        ProtoUtils.sizeOfString(session_id) +
                        ProtoUtils.sizeOfString(tz) +
                        ProtoUtils.sizeOfString(locale) +
                        ProtoUtils.sizeOfString(country) +
                        ProtoUtils.sizeOfString(resolution) + 4 +
                        ProtoUtils.sizeOfString(isp) +
                        ProtoUtils.sizeOfString(channel) +
                        ProtoUtils.sizeOfString(model) +
                        ProtoUtils.sizeOfString(vendor) +
                        ProtoUtils.sizeOfString(sdk_version) +
                        ProtoUtils.sizeOfString(appkey) +
                        ProtoUtils.sizeOfString(guid) +
                        ProtoUtils.sizeOfString(hdid) +
                        ProtoUtils.sizeOfString(mac) +
                        ProtoUtils.sizeOfList(events) +
                        ProtoUtils.sizeOfString(gaid) +
                        ProtoUtils.sizeOfString(idfa) + 1 +
                        ProtoUtils.sizeOfString(appsflyerId) +
                        ProtoUtils.sizeOfMap(reserve) +
                        8; // Long uid64
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        ProtoUtils.marshallString(out, deviceId);
        ProtoUtils.marshallString(out, os);
        ProtoUtils.marshallString(out, os_version);
        ProtoUtils.marshallString(out, imei);
        ProtoUtils.marshallString(out, imsi);
        ProtoUtils.marshallString(out, client_version);
        ProtoUtils.marshallString(out, session_id);
        ProtoUtils.marshallString(out, tz);
        ProtoUtils.marshallString(out, locale);
        ProtoUtils.marshallString(out, country);
        ProtoUtils.marshallString(out, resolution);
        out.putInt(dpi);
        ProtoUtils.marshallString(out, isp);
        ProtoUtils.marshallString(out, channel);
        ProtoUtils.marshallString(out, model);
        ProtoUtils.marshallString(out, vendor);
        ProtoUtils.marshallString(out, sdk_version);
        ProtoUtils.marshallString(out, appkey);
        ProtoUtils.marshallString(out, guid);
        ProtoUtils.marshallString(out, hdid);
        ProtoUtils.marshallString(out, mac);
        ProtoUtils.marshallList(out, events, BigoCommonEvent.class);
        // One byte for debug, matching the 1 in size().
        out.put(debug);
        ProtoUtils.marshallString(out, gaid);
        ProtoUtils.marshallString(out, idfa);
        ProtoUtils.marshallString(out, appsflyerId);
        // reserve sits between appsflyerId and uid64 with String values; reordering it misaligns
        // every reader of this layout.
        ProtoUtils.marshallMap(out, reserve, String.class);
        out.putLong(uid64);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            deviceId = ProtoUtils.unmarshallString(in);
            os = ProtoUtils.unmarshallString(in);
            os_version = ProtoUtils.unmarshallString(in);
            imei = ProtoUtils.unmarshallString(in);
            imsi = ProtoUtils.unmarshallString(in);
            client_version = ProtoUtils.unmarshallString(in);
            session_id = ProtoUtils.unmarshallString(in);
            tz = ProtoUtils.unmarshallString(in);
            locale = ProtoUtils.unmarshallString(in);
            country = ProtoUtils.unmarshallString(in);
            resolution = ProtoUtils.unmarshallString(in);
            dpi = in.getInt();
            isp = ProtoUtils.unmarshallString(in);
            channel = ProtoUtils.unmarshallString(in);
            model = ProtoUtils.unmarshallString(in);
            vendor = ProtoUtils.unmarshallString(in);
            sdk_version = ProtoUtils.unmarshallString(in);
            appkey = ProtoUtils.unmarshallString(in);
            guid = ProtoUtils.unmarshallString(in);
            hdid = ProtoUtils.unmarshallString(in);
            mac = ProtoUtils.unmarshallString(in);
            ProtoUtils.unmarshallList(in, events, BigoCommonEvent.class);
            // The remaining fields are optional and read only while data is left
            if (in.hasRemaining()) {
                debug = in.get();
            }
            // A guard only proves one byte is left; a group cut off partway throws
            // BufferUnderflowException, which is caught below.
            if (in.hasRemaining()) {
                gaid = ProtoUtils.unmarshallString(in);
                idfa = ProtoUtils.unmarshallString(in);
            }
            if (in.hasRemaining()) {
                appsflyerId = ProtoUtils.unmarshallString(in);
            }
            // Decoded entries go into the existing reserve map, the same instance declared above.
            if (in.hasRemaining()) {
                ProtoUtils.unmarshallMap(in, reserve, String.class, String.class);
            }
            if (in.hasRemaining()) {
                uid64 = in.getLong();
            }
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }

    @Override
    public String toString() {
        return "BigoCommonStats{" +
                "uid='" + uid + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", os='" + os + '\'' +
                ", os_version='" + os_version + '\'' +
                ", imei='" + imei + '\'' +
                ", imsi='" + imsi + '\'' +
                ", client_version='" + client_version + '\'' +
                ", session_id='" + session_id + '\'' +
                ", tz=" + tz +
                ", locale='" + locale + '\'' +
                ", country='" + country + '\'' +
                ", resolution='" + resolution + '\'' +
                ", dpi=" + dpi +
                ", isp='" + isp + '\'' +
                ", channel='" + channel + '\'' +
                ", model='" + model + '\'' +
                ", vendor='" + vendor + '\'' +
                ", sdk_version='" + sdk_version + '\'' +
                ", appkey='" + appkey + '\'' +
                ", guid='" + guid + '\'' +
                ", hdid='" + hdid + '\'' +
                ", mac='" + mac + '\'' +
                ", events=" + events + '\'' +
                ", debug=" + debug + '\'' +
                ", gaid=" + gaid + '\'' +
                ", idfa=" + idfa +
                ", appsflyerId=" + appsflyerId +
                ", reserve= " + reserve +
                ", uid64=" + uid64 +
                '}';
    }
}
