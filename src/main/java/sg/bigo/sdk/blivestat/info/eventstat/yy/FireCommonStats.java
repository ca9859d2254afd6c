/*
 * Encodes a batch of statistics events with the shared device and client fields into a flat binary
 * record, and decodes it back, using ProtoUtils. size(), marshall() and unmarshall() walk the same
 * field list in the same order. The layout matches CupidCommonStats up to the debug byte. After it
 * come a province string and a 64-bit uid, replacing the advertising identifiers and the map. The
 * decoder treats debug, province and uid64 as optional trailing fields, so shorter records still
 * parse.
 */
package sg.bigo.sdk.blivestat.info.eventstat.yy;

import appkeys.AppKeys;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.sdk.blivestat.info.BigoCommonEvent;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

/**
 * 事件监控公用参数
 * 和 {@link CupidCommonStats} 相比，缺省了 gaid、idfa 和 appsflyerId 字段
 */
public class FireCommonStats extends AbstractCommonStats {

    /**
     * Written as a string right after the debug byte; on decode it is read only when bytes remain
     * after debug.
     */
    public String province;

    /**
     * The last eight bytes of the record; a fresh instance keeps 0 when a decoded record stops
     * before it.
     */
    public long uid64;

    public FireCommonStats() {
    }

    /**
     * Same constant as the other two layouts, so the URI does not identify this one.
     */
    @Override
    public int uri() {
        return AppKeys.keyFiveCode;
    }

    /**
     * Sums the byte length of each field marshall writes, so the two lists must stay in step. The
     * fixed-width parts contribute 4 (uid) + 4 (dpi) + 8 (uid64) + 1 (debug) = 17 bytes; the rest
     * comes from ProtoUtils' string and collection sizes.
     */
    @Override
    public int size() {
        int size = 0;
        size += ProtoUtils.stringSize(deviceId);
        // Four bytes for the int uid, which marshall writes first.
        size += 4;
        size += ProtoUtils.stringSize(os);
        size += ProtoUtils.stringSize(os_version);
        size += ProtoUtils.stringSize(imei);
        size += ProtoUtils.stringSize(imsi);
        size += ProtoUtils.stringSize(client_version);
        size += ProtoUtils.stringSize(session_id);
        size += ProtoUtils.stringSize(tz);
        size += ProtoUtils.stringSize(locale);
        size += ProtoUtils.stringSize(country);
        size += ProtoUtils.stringSize(resolution);
        size += 4; // dpi
        size += ProtoUtils.stringSize(isp);
        size += ProtoUtils.stringSize(channel);
        size += ProtoUtils.stringSize(model);
        size += ProtoUtils.stringSize(vendor);
        size += ProtoUtils.stringSize(sdk_version);
        size += ProtoUtils.stringSize(appkey);
        size += ProtoUtils.stringSize(guid);

        size += ProtoUtils.stringSize(hdid);
        size += ProtoUtils.stringSize(mac);
        size += ProtoUtils.collectionSize(events);

        size += ProtoUtils.stringSize(province);
        // uid64 and debug are added after province even though debug is written before it; only
        // the returned total matters.
        size += 8;
        size += 1; // debug
        return size;
    }

    /**
     * Writes from the buffer's current position; the buffer needs at least size() bytes remaining,
     * and the order must match unmarshall field for field.
     */
    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(uid);
        ProtoUtils.marshallString(buf, deviceId);
        ProtoUtils.marshallString(buf, os);
        ProtoUtils.marshallString(buf, os_version);
        ProtoUtils.marshallString(buf, imei);
        ProtoUtils.marshallString(buf, imsi);
        ProtoUtils.marshallString(buf, client_version);
        ProtoUtils.marshallString(buf, session_id);
        ProtoUtils.marshallString(buf, tz);
        ProtoUtils.marshallString(buf, locale);
        ProtoUtils.marshallString(buf, country);
        ProtoUtils.marshallString(buf, resolution);
        buf.putInt(dpi);
        ProtoUtils.marshallString(buf, isp);
        ProtoUtils.marshallString(buf, channel);
        ProtoUtils.marshallString(buf, model);
        ProtoUtils.marshallString(buf, vendor);
        ProtoUtils.marshallString(buf, sdk_version);
        ProtoUtils.marshallString(buf, appkey);
        ProtoUtils.marshallString(buf, guid);

        ProtoUtils.marshallString(buf, hdid);
        ProtoUtils.marshallString(buf, mac);
        ProtoUtils.marshallCollection(buf, events, BigoCommonEvent.class);
        // debug must precede province here because unmarshall reads the debug byte first and only
        // then checks for province.
        buf.put(debug);

        ProtoUtils.marshallString(buf, province);
        buf.putLong(uid64);

        return buf;
    }

    /**
     * Reads the fixed part unconditionally, then debug, province and uid64 each only while bytes
     * remain; fields not reached keep their current values instead of being reset.
     */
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
            ProtoUtils.unmarshallCollection(in, events, BigoCommonEvent.class);

            if (in.hasRemaining()) debug = in.get();

            // A record ending right after the debug byte leaves province and uid64 unchanged.
            if (in.hasRemaining()) {
                province = ProtoUtils.unmarshallString(in);
            }

            // getLong needs eight bytes; a shorter tail throws BufferUnderflowException, caught
            // below.
            if (in.hasRemaining()) uid64 = in.getLong();
        } catch (BufferUnderflowException e) {
            // Any read past the end reaches callers as InvalidProtocolData wrapping the underflow.
            throw new InvalidProtocolData(e);
        }
    }

    /**
     * Builds a one-line text dump of every field, device identifiers included; events appear
     * through the collection's own toString.
     */
    @Override
    public String toString() {
        return "HelloCommonStats{" +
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
                "', province=" + province +
                "', uid64=" + uid64 +
                '\'' +
                '}';
    }
}
