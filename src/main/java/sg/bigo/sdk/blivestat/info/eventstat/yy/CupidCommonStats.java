/*
 * Holds a batch of statistics events together with the device and client fields shared by every
 * event, and converts it to and from a flat binary record through ProtoUtils. size() predicts the
 * byte count, marshall() writes the fields in a fixed order, and unmarshall() reads them back in
 * that same order, so the three methods must change together. After the base fields and the event
 * list the record carries a debug byte, gaid, idfa, appsflyerId, a string map and a 64-bit uid.
 * The decoder treats these as optional trailing groups and accepts records that stop before any of
 * them.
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

public class CupidCommonStats extends AbstractCommonStats {

    /**
     * On the wire gaid comes before idfa, the reverse of the declaration order here; only the
     * write and read order matters.
     */
    public String idfa;
    public String gaid;
    public String appsflyerId;

    /**
     * Starts as an empty map rather than null, so mapSize and marshallMap always get a map;
     * unmarshall reads entries into this same instance.
     */
    public Map<String, String> reserve = new HashMap<>(); // 预留字段

    /**
     * Written as the last eight bytes of the record; a fresh instance keeps 0 when a decoded
     * record ends before it.
     */
    public long uid64;

    public CupidCommonStats() {
    }

    /**
     * Returns the same AppKeys constant as FireCommonStats and HelloCommonStats, so the URI alone
     * does not tell these three record layouts apart.
     */
    @Override
    public int uri() {
        return AppKeys.keyFiveCode;
    }

    /**
     * Sums the encoded length of every field marshall writes; a buffer allocated from this value
     * must hold marshall's output, so a field added to one method must be added to the other and
     * to unmarshall.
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

        size += ProtoUtils.stringSize(gaid);
        size += ProtoUtils.stringSize(idfa);
        // One byte for debug; it is written right after the events, but only the total is
        // returned, so its place in the sum does not matter.
        size += 1;
        size += ProtoUtils.stringSize(appsflyerId);
        size += ProtoUtils.mapSize(reserve);

        // Eight bytes for uid64; with the two ints and the debug byte, the fixed-width parts add
        // up to 4 + 4 + 1 + 8 = 17 bytes.
        size += 8;
        return size;
    }


    /**
     * Writes from the buffer's current position and advances it; the buffer needs at least size()
     * bytes remaining, and the field order here is the order unmarshall expects.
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
        // The debug byte sits between the event list and the optional trailing groups, matching
        // where unmarshall first checks for remaining bytes.
        buf.put(debug);

        ProtoUtils.marshallString(buf, gaid);
        ProtoUtils.marshallString(buf, idfa);
        ProtoUtils.marshallString(buf, appsflyerId);
        ProtoUtils.marshallMap(buf, reserve, String.class);
        buf.putLong(uid64);
        return buf;
    }

    /**
     * Reads the fixed part unconditionally, then each trailing group only while bytes remain, so a
     * record that ends right after the events decodes with debug, gaid, idfa, appsflyerId, reserve
     * and uid64 left at their current values.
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

            // gaid and idfa form one group: if any byte remains, both are read, so a record must
            // not end between them.
            if (in.hasRemaining()) {
                gaid = ProtoUtils.unmarshallString(in);
                idfa = ProtoUtils.unmarshallString(in);
            }

            if (in.hasRemaining()) {
                appsflyerId = ProtoUtils.unmarshallString(in);
            }

            if (in.hasRemaining()) {
                ProtoUtils.unmarshallMap(in, reserve, String.class, String.class);
            }

            // If fewer than eight bytes are left, getLong throws BufferUnderflowException, which
            // the catch below turns into InvalidProtocolData.
            if (in.hasRemaining()) uid64 = in.getLong();

        } catch (BufferUnderflowException e) {
            // A read past the end of the buffer reaches callers as InvalidProtocolData wrapping
            // the underflow, the only checked exception this method declares.
            throw new InvalidProtocolData(e);
        }


    }

    /**
     * Builds a one-line text dump of every field, device identifiers included; events and reserve
     * appear through their own toString.
     */
    @Override
    public String toString() {
        return "BigoCommonStats{" + "uid='" + uid + '\'' + ", deviceId='" + deviceId + '\'' + ", os='" + os + '\'' + ", os_version='" + os_version + '\'' + ", imei='" + imei + '\'' + ", imsi='" + imsi + '\'' + ", client_version='" + client_version + '\'' + ", session_id='" + session_id + '\'' + ", tz=" + tz + ", locale='" + locale + '\'' + ", country='" + country + '\'' + ", resolution='" + resolution + '\'' + ", dpi=" + dpi + ", isp='" + isp + '\'' + ", channel='" + channel + '\'' + ", model='" + model + '\'' + ", vendor='" + vendor + '\'' + ", sdk_version='" + sdk_version + '\'' + ", appkey='" + appkey + '\'' + ", guid='" + guid + '\'' + ", hdid='" + hdid + '\'' + ", mac='" + mac + '\'' + ", events=" + events + "', debug=" + debug + "', gaid=" + gaid + "', idfa=" + idfa + ", appsflyerId=" + appsflyerId + ", reserve= " + reserve + ", uid64=" + uid64 + '}';
    }
}
