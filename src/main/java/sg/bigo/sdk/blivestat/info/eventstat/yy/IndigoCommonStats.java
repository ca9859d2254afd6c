/*
 * Converts a stats record to and from a ByteBuffer: an int uid, a fixed run of inherited device
 * and session strings, an int dpi, an event list, then trailing fields ending with a string map
 * and a long. size() reports how many bytes marshall() will write, so a caller can allocate a
 * buffer first. marshall() and unmarshall() must walk the fields in exactly the same order.
 * unmarshall() needs every field up to the event list, then reads each later group only while
 * bytes remain, so shorter records that stop after any group still parse. A buffer that runs out
 * inside a field surfaces as InvalidProtocolData.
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

public class IndigoCommonStats extends AbstractCommonStats {

    /**
     * gaid and idfa sit in one guarded group in unmarshall, so a decoded record gets both or
     * neither.
     */
    public String gaid;
    public String idfa;
    public String appsflyerId;
    public String userId;
    public String userType;
    /**
     * userType and linkType are read as one group, as are accountCountryCode and simCountryCode
     * below; keep each pair together when changing the layout.
     */
    public String linkType;
    public String accountCountryCode;
    public String simCountryCode;
    /**
     * Written last as 8 bytes; a record that ends before it leaves the previous value, which is 0
     * on a new instance.
     */
    public long uid64;
    /**
     * Values are marshalled as String; the default map is replaced, not filled, when unmarshall
     * finds this group.
     */
    public Map<String, String> abExtra = new HashMap<String, String>();

    /**
     * The placeholder entry means a freshly built object never marshalls an empty map; a decoded
     * record that carries its own map drops this entry.
     */
    public IndigoCommonStats() {
        abExtra.put("initialize","false");
    }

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
                        ProtoUtils.sizeOfString(userId) +
                        ProtoUtils.sizeOfString(userType) +
                        ProtoUtils.sizeOfString(linkType) +
                        ProtoUtils.sizeOfString(accountCountryCode) +
                        ProtoUtils.sizeOfString(simCountryCode) +
                        ProtoUtils.sizeOfMap(abExtra) +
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
        // debug is written as one byte right after the list, matching the 1 counted in size().
        out.put(debug);
        ProtoUtils.marshallString(out, gaid);
        ProtoUtils.marshallString(out, idfa);
        ProtoUtils.marshallString(out, appsflyerId);
        ProtoUtils.marshallString(out, userId);
        ProtoUtils.marshallString(out, userType);
        ProtoUtils.marshallString(out, linkType);
        ProtoUtils.marshallString(out, accountCountryCode);
        ProtoUtils.marshallString(out, simCountryCode);
        // abExtra goes after simCountryCode and before uid64; moving it changes which bytes the
        // guarded reads pick up.
        ProtoUtils.marshallMap(out, abExtra, String.class);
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
            // Each guard only checks that at least one byte is left, not that the whole group
            // fits; a group cut off partway throws BufferUnderflowException, which is converted
            // below.
            if (in.hasRemaining()) {
                gaid = ProtoUtils.unmarshallString(in);
                idfa = ProtoUtils.unmarshallString(in);
            }
            if (in.hasRemaining()) {
                appsflyerId = ProtoUtils.unmarshallString(in);
            }
            if (in.hasRemaining()) {
                userId = ProtoUtils.unmarshallString(in);
            }
            if (in.hasRemaining()) {
                userType = ProtoUtils.unmarshallString(in);
                linkType = ProtoUtils.unmarshallString(in);
            }
            if (in.hasRemaining()) {
                accountCountryCode = ProtoUtils.unmarshallString(in);
                simCountryCode = ProtoUtils.unmarshallString(in);
            }
            if (in.hasRemaining()) {
                // A new map replaces the default, so the constructor's placeholder entry is gone
                // whenever the record carries this group.
                abExtra = new HashMap<String, String>();
                ProtoUtils.unmarshallMap(in, abExtra, String.class, String.class);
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
        return "IndigoCommonStats{" +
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
                ", userId=" + userId +
                ",userType=" + userType +
                ",linkType=" + linkType +
                ",accountCC=" + accountCountryCode +
                ",simCC=" + simCountryCode +
                ",abExtra=" + abExtra +
                ",uid64=" + uid64 +
                '}';
    }
}
