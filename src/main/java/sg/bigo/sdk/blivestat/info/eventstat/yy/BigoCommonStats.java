/*
 * Encodes the default event statistics record, which AbstractCommonStats.getInstance returns for
 * any app id it does not list. The record is a 4-byte uid, the shared device and session strings
 * with an int dpi among them, the event list, and an optional tail of debug, gaid, idfa,
 * appsflyerId and the reserve map. marshall fixes the order, unmarshall reads it back in the same
 * order, and size adds up the same items so a caller can allocate the buffer before marshalling.
 * Tail items are read only while bytes remain, so payloads that stop after the event list still
 * decode.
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
public class BigoCommonStats extends AbstractCommonStats {

    /**
     * Starts empty, so an unfilled record still writes a map and unmarshall has an object to add
     * entries to.
     */
    public Map<String,String> reserve = new HashMap<>();

    public String gaid;

    public String idfa;

    /**
     * Written after idfa and before the reserve map.
     */
    public String appsflyerId ;
    @Override
    public int uri() {
        // Shares AppKeys.keyFiveCode with BayernCommonStats.
        return AppKeys.keyFiveCode;
    }

    @Override
    public int size() {
        // The constant terms are the fixed-width fields: 4 for uid, 4 for dpi and 1 for debug. The
        // sum ignores write order but must include each item marshall writes exactly once; a
        // missing term leaves the buffer too small, and the write throws BufferOverflowException.
        return   ProtoUtils.calcMarshallSize(deviceId)+4+ProtoUtils.calcMarshallSize(os)+ProtoUtils.calcMarshallSize(os_version)+ProtoUtils.calcMarshallSize(imei)
                +ProtoUtils.calcMarshallSize(imsi)+ProtoUtils.calcMarshallSize(client_version)
                +ProtoUtils.calcMarshallSize(session_id)+ProtoUtils.calcMarshallSize(tz)+ProtoUtils.calcMarshallSize(locale)+ProtoUtils.calcMarshallSize(country)
                +ProtoUtils.calcMarshallSize(resolution)+4+ProtoUtils.calcMarshallSize(isp)+ProtoUtils.calcMarshallSize(channel)+ProtoUtils.calcMarshallSize(model)+ProtoUtils.calcMarshallSize(vendor)
                +ProtoUtils.calcMarshallSize(sdk_version)+ProtoUtils.calcMarshallSize(appkey)+ProtoUtils.calcMarshallSize(guid)
                +ProtoUtils.calcMarshallSize(hdid)+ProtoUtils.calcMarshallSize(mac)+ProtoUtils.calcCollectionSize(events)+ProtoUtils.calcMarshallSize(gaid)+ProtoUtils.calcMarshallSize(idfa)
                +1+ProtoUtils.calcMarshallSize(appsflyerId)+ProtoUtils.calcMapSize(reserve);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Writing starts with uid as a 4-byte int, which is why unmarshall begins with getInt.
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
        // dpi is a 4-byte int placed between resolution and isp, not with the other numeric
        // fields.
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
        // Events are written with BigoCommonEvent as their element class, and unmarshall reads
        // them with that class.
        ProtoUtils.marshallCollection(out,events, BigoCommonEvent.class);
        // debug is the first item a reader treats as optional.
        out.put(debug);
        ProtoUtils.marshallString(out,gaid);
        ProtoUtils.marshallString(out,idfa);
        ProtoUtils.marshallString(out,appsflyerId);
        // The reserve map is last; nothing follows it in this layout.
        ProtoUtils.marshallMap(out, reserve, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Everything through the event list is read unconditionally in marshall's order, so a
        // buffer that ends sooner underflows.
        try {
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
            // Entries are added to the list that events already refers to; nothing is assigned
            // from the call.
            ProtoUtils.unMarshallCollection(in,events, BigoCommonEvent.class);
            // Each tail step runs only if bytes remain. Example: a payload that ends after
            // appsflyerId sets debug, gaid, idfa and appsflyerId and leaves reserve as it was.
            if(in.hasRemaining()) {
                debug  = in.get();
            }
            // gaid and idfa are read as a pair, mirroring how marshall writes them together.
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
        } catch(BufferUnderflowException ex) {
            // Wraps the underflow as InvalidProtocolData; values decoded before it stay in the
            // fields.
            throw new InvalidProtocolData(ex);
        }
    }

    @Override
    public String toString() {
        // Lists every field in wire order.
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
                '}';
    }
}
