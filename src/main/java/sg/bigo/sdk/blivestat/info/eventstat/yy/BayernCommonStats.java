/*
 * Encodes one event statistics record: a 4-byte uid, the shared device and session strings, an int
 * dpi and the event list. An optional tail follows with debug, gaid, idfa, appsflyerId, the
 * reserve map and a 64-bit uid64. marshall and unmarshall walk the fields in the same fixed order,
 * and size sums their encoded lengths so the buffer can be sized first. The layout equals
 * BigoCommonStats with uid64 appended, and unmarshall reads each tail item only when bytes remain,
 * so a shorter payload without it still decodes.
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

/**
 * Action stats proto
 */
public class BayernCommonStats extends AbstractCommonStats {

    /**
     * Created empty so that marshall always has a map to write and unmarshall has one to fill.
     */
    public Map<String,String> reserve = new HashMap<>();

    public String gaid;

    public String idfa;

    public String appsflyerId;

    /**
     * Written as the final 8 bytes of the record; it stays 0 when the decoded buffer ends before
     * it.
     */
    public long uid64;

    @Override
    public int uri() {
        // Returns the same AppKeys.keyFiveCode as BigoCommonStats, so the uri alone does not tell
        // the two layouts apart.
        return AppKeys.keyFiveCode;
    }

    @Override
    public int size() {
        // The constants are the fixed-width fields: 4 for uid, 4 for dpi, 1 for debug and 8 for
        // uid64, and every other term comes from ProtoUtils. Their place in the sum does not
        // follow write order, since only the total counts, but each marshalled item must appear
        // exactly once.
        return   ProtoUtils.calcMarshallSize(deviceId)+4+ProtoUtils.calcMarshallSize(os)+ProtoUtils.calcMarshallSize(os_version)+ProtoUtils.calcMarshallSize(imei)
                +ProtoUtils.calcMarshallSize(imsi)+ProtoUtils.calcMarshallSize(client_version)
                +ProtoUtils.calcMarshallSize(session_id)+ProtoUtils.calcMarshallSize(tz)+ProtoUtils.calcMarshallSize(locale)+ProtoUtils.calcMarshallSize(country)
                +ProtoUtils.calcMarshallSize(resolution)+4+ProtoUtils.calcMarshallSize(isp)+ProtoUtils.calcMarshallSize(channel)+ProtoUtils.calcMarshallSize(model)+ProtoUtils.calcMarshallSize(vendor)
                +ProtoUtils.calcMarshallSize(sdk_version)+ProtoUtils.calcMarshallSize(appkey)+ProtoUtils.calcMarshallSize(guid)
                +ProtoUtils.calcMarshallSize(hdid)+ProtoUtils.calcMarshallSize(mac)+ProtoUtils.calcCollectionSize(events)+ProtoUtils.calcMarshallSize(gaid)+ProtoUtils.calcMarshallSize(idfa)
                +1+ProtoUtils.calcMarshallSize(appsflyerId)+ProtoUtils.calcMapSize(reserve)+8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // uid goes first, as a 4-byte int in the buffer's byte order, ahead of every string.
        out.putInt(uid);
        ProtoUtils.marshallString(out,deviceId);
        ProtoUtils.marshallString(out,os);
        ProtoUtils.marshallString(out,os_version);
        ProtoUtils.marshallString(out,imei);
        ProtoUtils.marshallString(out,imsi);
        ProtoUtils.marshallString(out,client_version);
        ProtoUtils.marshallString(out,session_id);
        ProtoUtils.marshallString(out,tz);
        ProtoUtils.marshallString(out,locale);
        ProtoUtils.marshallString(out,country);
        ProtoUtils.marshallString(out,resolution);
        out.putInt(dpi);
        ProtoUtils.marshallString(out,isp);
        ProtoUtils.marshallString(out,channel);
        ProtoUtils.marshallString(out,model);
        ProtoUtils.marshallString(out,vendor);
        ProtoUtils.marshallString(out,sdk_version);
        ProtoUtils.marshallString(out,appkey);
        ProtoUtils.marshallString(out,guid);
        ProtoUtils.marshallString(out,hdid);
        ProtoUtils.marshallString(out,mac);
        // The event list is encoded with BigoCommonEvent as its element class, and unmarshall
        // decodes it with the same class.
        ProtoUtils.marshallCollection(out,events, BigoCommonEvent.class);
        // debug starts the optional tail; from here on, each item is read back only when bytes
        // remain.
        out.put(debug);
        ProtoUtils.marshallString(out,gaid);
        ProtoUtils.marshallString(out,idfa);
        ProtoUtils.marshallString(out,appsflyerId);
        ProtoUtils.marshallMap(out, reserve, String.class);
        // uid64 is the last item and the only one that differs from the BigoCommonStats layout.
        out.putLong(uid64);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // The fields up to and including events have no hasRemaining guard, so a buffer that
            // ends earlier throws, and the failure is reported as InvalidProtocolData.
            uid = in.getInt();
            deviceId = ProtoUtils.unMarshallString(in);
            os = ProtoUtils.unMarshallString(in);
            os_version = ProtoUtils.unMarshallString(in);
            imei = ProtoUtils.unMarshallString(in);
            imsi = ProtoUtils.unMarshallString(in);
            client_version = ProtoUtils.unMarshallString(in);
            session_id = ProtoUtils.unMarshallString(in);
            tz = ProtoUtils.unMarshallString(in);
            locale = ProtoUtils.unMarshallString(in);
            country = ProtoUtils.unMarshallString(in);
            resolution = ProtoUtils.unMarshallString(in);
            dpi = in.getInt();
            isp = ProtoUtils.unMarshallString(in);
            channel = ProtoUtils.unMarshallString(in);
            model = ProtoUtils.unMarshallString(in);
            vendor = ProtoUtils.unMarshallString(in);
            sdk_version = ProtoUtils.unMarshallString(in);
            appkey =  ProtoUtils.unMarshallString(in);
            guid = ProtoUtils.unMarshallString(in);
            hdid = ProtoUtils.unMarshallString(in);
            mac = ProtoUtils.unMarshallString(in);
            // Decoded events go into the list object that events already refers to; the return
            // value is not used.
            ProtoUtils.unMarshallCollection(in,events, BigoCommonEvent.class);
            // Each tail item is read only if bytes remain. Example: a buffer that ends right after
            // debug leaves gaid, idfa and appsflyerId null, reserve unchanged and uid64 at 0.
            if(in.hasRemaining()) {
                debug  = in.get();
            }
            // gaid and idfa are written back to back, so they are read together under one guard.
            if(in.hasRemaining()) {
                gaid = ProtoUtils.unMarshallString(in);
                idfa = ProtoUtils.unMarshallString(in);
            }
            if (in.hasRemaining()) {
                appsflyerId = ProtoUtils.unMarshallString(in);
            }
            if (in.hasRemaining()) {
                ProtoUtils.unMarshallMap(in, reserve, String.class, String.class);
            }
            // If fewer than 8 bytes remain here, getLong underflows and the whole call fails.
            if (in.hasRemaining()) {
                uid64 = in.getLong();
            }
        } catch(BufferUnderflowException ex) {
            // Fields decoded before the underflow keep their new values, and the cause is kept
            // inside InvalidProtocolData.
            throw new InvalidProtocolData(ex);
        }
    }

    @Override
    public String toString() {
        // Prints every field in wire order, including uid64.
        return "BigoCommonStats{" +
                "uid='" + uid+ '\'' +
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
                ", debug=" + debug  +  '\'' +
                ", gaid=" + gaid  + '\'' +
                ", idfa=" + idfa  +
                ", appsflyerId=" + appsflyerId +
                ", reserve= " + reserve +
                ", uid64=" + uid64 +
                '}';
    }
}
