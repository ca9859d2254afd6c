/*
 * Serializes a device-and-session statistics record, including its list of BigoCommonEvent
 * entries, into the binary layout used by ProtoUtils, and reads it back. size() must equal the
 * number of bytes marshall() writes. marshall() and unmarshall() walk the fields in one fixed
 * order. unmarshall() accepts records that end right after the events list or after any of the
 * later optional groups.
 */
package sg.bigo.sdk.blivestat.info.eventstat.yy;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.sdk.blivestat.info.BigoCommonEvent;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

import appkeys.AppKeys;

public class LikeCommonStats extends AbstractCommonStats {
    /**
     * gaid and idfa follow the debug byte and are written and read as one optional pair.
     */
    public String gaid;
    public String idfa;
    /**
     * viewer_gender, market_source and login_state make up the next optional group, in that order
     * on the wire.
     */
    public String viewer_gender;
    public String market_source;

    /**
     * appsflyerId is the last field and is read only if bytes remain after the login_state group.
     */
    public String appsflyerId;

    public int login_state;

    @Override
    public int uri() {
        // Returns the fixed AppKeys constant that identifies this record type.
        return AppKeys.keyFiveCode;
    }

    @Override
    public int size() {
        // Sums the encoded length of each field: every string goes through sizeOfString and the
        // events list through sizeOfCollection, plus 4 bytes each for uid, dpi and login_state and
        // 1 byte for debug. A field added to marshall() needs a matching term here, or the total
        // no longer equals what marshall() writes.
        return ProtoUtils.sizeOfString(deviceId) + 4 +
                ProtoUtils.sizeOfString(os) + ProtoUtils.sizeOfString(os_version) +
                ProtoUtils.sizeOfString(imei) + ProtoUtils.sizeOfString(imsi) + ProtoUtils.sizeOfString(client_version) +
                ProtoUtils.sizeOfString(session_id) +
                ProtoUtils.sizeOfString(tz) + ProtoUtils.sizeOfString(locale) + ProtoUtils.sizeOfString(country) + ProtoUtils.sizeOfString(resolution) +
                4 + ProtoUtils.sizeOfString(isp) + ProtoUtils.sizeOfString(channel) + ProtoUtils.sizeOfString(model) + ProtoUtils.sizeOfString(vendor) +
                ProtoUtils.sizeOfString(sdk_version) + ProtoUtils.sizeOfString(appkey) +
                ProtoUtils.sizeOfString(guid) + ProtoUtils.sizeOfString(hdid) + ProtoUtils.sizeOfString(mac) + ProtoUtils.sizeOfCollection(events) +
                1 + ProtoUtils.sizeOfString(gaid) + ProtoUtils.sizeOfString(idfa) +
                ProtoUtils.sizeOfString(viewer_gender) + ProtoUtils.sizeOfString(market_source) + 4 +
                ProtoUtils.sizeOfString(appsflyerId);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out$) {
        // This order defines the wire layout, and unmarshall() reads it back in the same order.
        // New fields belong after appsflyerId, because unmarshall() treats everything after the
        // events list as optional trailing data.
        out$.putInt(uid);
        ProtoUtils.marshallString(out$, deviceId);
        ProtoUtils.marshallString(out$, os);
        ProtoUtils.marshallString(out$, os_version);
        ProtoUtils.marshallString(out$, imei);
        ProtoUtils.marshallString(out$, imsi);
        ProtoUtils.marshallString(out$, client_version);
        ProtoUtils.marshallString(out$, session_id);
        ProtoUtils.marshallString(out$, tz);
        ProtoUtils.marshallString(out$, locale);
        ProtoUtils.marshallString(out$, country);
        ProtoUtils.marshallString(out$, resolution);
        out$.putInt(dpi);
        ProtoUtils.marshallString(out$, isp);
        ProtoUtils.marshallString(out$, channel);
        ProtoUtils.marshallString(out$, model);
        ProtoUtils.marshallString(out$, vendor);
        ProtoUtils.marshallString(out$, sdk_version);
        ProtoUtils.marshallString(out$, appkey);

        ProtoUtils.marshallString(out$, guid);
        ProtoUtils.marshallString(out$, hdid);
        ProtoUtils.marshallString(out$, mac);

        ProtoUtils.marshallCollection(out$, events, BigoCommonEvent.class);
        // debug is one raw byte, which is the 1 counted in size().
        out$.put(debug);
        ProtoUtils.marshallString(out$, gaid);
        ProtoUtils.marshallString(out$, idfa);

        ProtoUtils.marshallString(out$, viewer_gender);
        ProtoUtils.marshallString(out$, market_source);

        out$.putInt(login_state);

        ProtoUtils.marshallString(out$, appsflyerId);
        return out$;
    }

    @Override
    public void unmarshall(ByteBuffer in$) throws InvalidProtocolData {
        try {
            uid = in$.getInt();
            deviceId = ProtoUtils.unmarshallString(in$);
            os = ProtoUtils.unmarshallString(in$);
            os_version = ProtoUtils.unmarshallString(in$);
            imei = ProtoUtils.unmarshallString(in$);
            imsi = ProtoUtils.unmarshallString(in$);
            client_version = ProtoUtils.unmarshallString(in$);
            session_id = ProtoUtils.unmarshallString(in$);
            tz = ProtoUtils.unmarshallString(in$);
            locale = ProtoUtils.unmarshallString(in$);
            country = ProtoUtils.unmarshallString(in$);
            resolution = ProtoUtils.unmarshallString(in$);
            dpi = in$.getInt();
            isp = ProtoUtils.unmarshallString(in$);
            channel = ProtoUtils.unmarshallString(in$);
            model = ProtoUtils.unmarshallString(in$);
            vendor = ProtoUtils.unmarshallString(in$);
            sdk_version = ProtoUtils.unmarshallString(in$);
            appkey = ProtoUtils.unmarshallString(in$);

            guid = ProtoUtils.unmarshallString(in$);
            hdid = ProtoUtils.unmarshallString(in$);
            mac = ProtoUtils.unmarshallString(in$);

            // Fills the existing events collection instead of assigning a new one.
            ProtoUtils.unmarshallCollection(in$, events, BigoCommonEvent.class);
            // Trailing fields are optional for older payloads
            if (in$.hasRemaining()) {
                debug = in$.get();
            }

            // If bytes remain but the pair is cut short, the shortfall is raised as
            // InvalidProtocolData below.
            if (in$.hasRemaining()) {
                gaid = ProtoUtils.unmarshallString(in$);
                idfa = ProtoUtils.unmarshallString(in$);
            }

            // The three fields of this group are read together. A payload that ends partway
            // through fails, and the fields already read stay assigned.
            if (in$.hasRemaining()) {
                viewer_gender = ProtoUtils.unmarshallString(in$);
                market_source = ProtoUtils.unmarshallString(in$);
                login_state = in$.getInt();
            }

            if (in$.hasRemaining()) {
                appsflyerId = ProtoUtils.unmarshallString(in$);
            }
        } catch (BufferUnderflowException e) {
            // A short read by the buffer's getters, anywhere in the record, becomes
            // InvalidProtocolData, and the fields assigned before it keep their new values.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // Renders every field, device identifiers included, as one line of text.
        return "LikeCommonStats {" +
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
                ", events=" + events +
                "', debug=" + debug +
                "', gaid=" + gaid +
                "', idfa=" + idfa +
                "', viewer_gender = " + viewer_gender +
                "', market_source = " + market_source +
                "', login_state = " + login_state +
                "', appsflyerId = " + appsflyerId +
                '}';
    }
}
