/*
 * Holds one statistics record of device, network and session strings plus a string event map, and
 * converts it to and from a ByteBuffer through ProtoUtils. marshall writes 22 strings and then the
 * map in one fixed order, and unmarshall reads them back in that same order. size adds up the
 * encoded length of exactly those items, so a caller can allocate a buffer before marshalling.
 * Fields such as appkey, ver, guid, sys, hdid, uid, alpha and eventMap are not declared here and
 * come from BaseStaticsInfo.
 */
package sg.bigo.sdk.blivestat.info.basestat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class StaticsInfo extends BaseStaticsInfo {
    /**
     * 数据上报时间
     */
    public String time;
    /**
     * 移动设备国际识别码(International Mobile Equipment Identity)
     */
    public String imei;

    /**
     * Mac地址
     */
    public String mac;

    /**
     * 网络接入方式
     */
    public String net;

    /**
     * 应用的AID
     */
    public String aid;

    /**
     * sessionId
     */
    public String sessionid;

    public String opid;

    /**
     *手机设备id
     */
    public String deviceid;

    /**
     *手机开辟机型号
     */
    public String mbl;

    /**
     * 手机领域像素分辨率
     */
    public String sr;

    /**
     * 手机品牌
     */
    public String sjp;

    /**
     * 手机开辟版本号
     */
    public String mbos;

    /**
     *手机制作商
     */
    public String sjm;

    /**
     *网络制作商
     */
    public String ntm;
    /**
     * Fixes the Java serialization identity of this class; changing it makes instances serialized
     * with the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 7764709510413947500L;

    @Override
    public int uri() {
        // Returns the constant 0 for this record type, and toString appends this value at the end.
        return 0;
    }

    @Override
    public int size() {
        // Must count the same items marshall writes: 22 strings and eventMap. If a field is added
        // to marshall but not here, the buffer is too short and the put throws
        // BufferOverflowException. The terms need not follow write order, because only the total
        // matters.
        return  ProtoUtils.calcMarshallSize(time) + ProtoUtils.calcMarshallSize(appkey) + ProtoUtils.calcMarshallSize(ver) + ProtoUtils.calcMarshallSize(from) + ProtoUtils.calcMarshallSize(guid) +
                ProtoUtils.calcMarshallSize(imei) + ProtoUtils.calcMarshallSize(mac) + ProtoUtils.calcMarshallSize(net) + ProtoUtils.calcMarshallSize(sys) + ProtoUtils.calcMarshallSize(sjp) + ProtoUtils.calcMarshallSize(sjm) +
                ProtoUtils.calcMarshallSize(mbos) + ProtoUtils.calcMarshallSize(mbl) + ProtoUtils.calcMarshallSize(sr) + ProtoUtils.calcMarshallSize(ntm) + ProtoUtils.calcMarshallSize(aid) + ProtoUtils.calcMarshallSize(sessionid) +
                ProtoUtils.calcMarshallSize(opid) + ProtoUtils.calcMarshallSize(hdid) + ProtoUtils.calcMarshallSize(deviceid) + ProtoUtils.calcMarshallSize(uid)
                + ProtoUtils.calcMarshallSize(alpha) + ProtoUtils.calcMapSize(eventMap);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // This order is the wire format and differs from the field declaration order (for example
        // sjp, sjm, mbos, mbl). unmarshall must read in the same sequence, so any reorder or
        // insertion has to be made in both methods.
        ProtoUtils.marshallString(out, time);
        ProtoUtils.marshallString(out, appkey);
        ProtoUtils.marshallString(out, ver);
        ProtoUtils.marshallString(out, from);
        ProtoUtils.marshallString(out, guid);
        ProtoUtils.marshallString(out, imei);
        ProtoUtils.marshallString(out, mac);
        ProtoUtils.marshallString(out, net);
        ProtoUtils.marshallString(out, sys);
        ProtoUtils.marshallString(out, sjp);
        ProtoUtils.marshallString(out, sjm);
        ProtoUtils.marshallString(out, mbos);
        ProtoUtils.marshallString(out, mbl);
        ProtoUtils.marshallString(out, sr);
        ProtoUtils.marshallString(out, ntm);
        ProtoUtils.marshallString(out, aid);
        ProtoUtils.marshallString(out, sessionid);
        ProtoUtils.marshallString(out, opid);
        ProtoUtils.marshallString(out, hdid);
        ProtoUtils.marshallString(out, deviceid);
        ProtoUtils.marshallString(out, uid);
        ProtoUtils.marshallString(out, alpha);
        // The map is the last item, after alpha, so a reader reaches it only after all 22 strings.
        ProtoUtils.marshallMap(out, eventMap, String.class);
        // Returns the same buffer with its position moved past this record, so calls can be
        // chained.
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Each call consumes bytes from the current position, so the assignments must follow
        // marshall's order exactly. A truncated buffer raises BufferUnderflowException, which is
        // rethrown as InvalidProtocolData; fields read before the failure keep their new values.
        try {
            time = ProtoUtils.unMarshallString(in);
            appkey = ProtoUtils.unMarshallString(in);
            ver = ProtoUtils.unMarshallString(in);
            from = ProtoUtils.unMarshallString(in);
            guid = ProtoUtils.unMarshallString(in);
            imei = ProtoUtils.unMarshallString(in);
            mac = ProtoUtils.unMarshallString(in);
            net = ProtoUtils.unMarshallString(in);
            sys = ProtoUtils.unMarshallString(in);
            sjp = ProtoUtils.unMarshallString(in);
            sjm = ProtoUtils.unMarshallString(in);
            mbos = ProtoUtils.unMarshallString(in);
            mbl = ProtoUtils.unMarshallString(in);
            sr = ProtoUtils.unMarshallString(in);
            ntm = ProtoUtils.unMarshallString(in);
            aid = ProtoUtils.unMarshallString(in);
            sessionid = ProtoUtils.unMarshallString(in);
            opid = ProtoUtils.unMarshallString(in);
            hdid = ProtoUtils.unMarshallString(in);
            deviceid = ProtoUtils.unMarshallString(in);
            uid = ProtoUtils.unMarshallString(in);
            alpha = ProtoUtils.unMarshallString(in);
            // Entries are put into the map object that eventMap already holds; the call's result
            // is not assigned.
            ProtoUtils.unMarshallMap(in, eventMap, String.class, String.class);
        } catch(BufferUnderflowException e) { throw new InvalidProtocolData(e);}
    }

    @Override
    public String toString() {
        // Lists the fields in wire order, with null strings printed as null and the uri value
        // appended last.
        return "StaticsInfo{" +
                "time='" + time + '\'' +
                ", appkey='" + appkey + '\'' +
                ", ver='" + ver + '\'' +
                ", from='" + from + '\'' +
                ", guid='" + guid + '\'' +
                ", imei='" + imei + '\'' +
                ", mac='" + mac + '\'' +
                ", net='" + net + '\'' +
                ", sys='" + sys + '\'' +
                ", sjp='" + sjp + '\'' +
                ", sjm='" + sjm + '\'' +
                ", mbos='" + mbos + '\'' +
                ", mbl='" + mbl + '\'' +
                ", sr='" + sr + '\'' +
                ", ntm='" + ntm + '\'' +
                ", aid='" + aid + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", opid='" + opid + '\'' +
                ", hdid='" + hdid + '\'' +
                ", deviceid='" + deviceid + '\'' +
                ", uid='" + uid + '\'' +
                ", alpha='" + alpha + '\'' +
                ", eventMap=" + eventMap +
                ",uri:" + uri() +
                '}';
    }
}
