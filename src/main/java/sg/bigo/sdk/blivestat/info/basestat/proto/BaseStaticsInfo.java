/*
 * Holds the common header fields of a statistics report (app and device strings, an event map and
 * a one-byte network type) and serializes them with ProtoUtils. size, marshall and unmarshall walk
 * the fields in one fixed order: appkey, ver, from, guid, sys, hdid, uid, alpha, eventMap,
 * netType, countryCode, model, osVersion. That order differs from the declaration order.
 * GeneralBaseStaticsInfo appends its own bytes after this block, so reordering fields here shifts
 * that layout too.
 */
package sg.bigo.sdk.blivestat.info.basestat.proto;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import app.message.proto.ProtoMessageContract;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class BaseStaticsInfo implements ProtoMessageContract, Serializable {

	private static final long serialVersionUID = 7809043098568245983L;

	public String appkey;
	public String ver;
	public String from;
	public String guid;
	public String uid;
	public String sys;
	public String hdid;
	public String alpha;
	public String countryCode;
	public String model;
	public String osVersion;

	/**
	 * Created with the object, so putEventMap and unmarshall can add to it directly.
	 */
	public Map<String, String> eventMap = new HashMap<String, String>();

	public void putEventMap(String key, String value) {
		// Null values become empty strings, so this method never stores a null value; a null key
		// is passed to HashMap unchanged.
		if (value == null) {
			value = "";
		}
		eventMap.put(key, value);
	}
	/**
	 * Written as one raw byte, counted as 1 in size().
	 */
	public byte netType;


	@Override
	public int size() {
		
		// Must cover the same fields as marshall; a field added to one but not the other makes the
		// computed length disagree with the bytes written.
		return 
		ProtoUtils.calcStringSize(appkey)
		+ProtoUtils.calcStringSize(ver)
		+ProtoUtils.calcStringSize(from)
		+ProtoUtils.calcStringSize(guid)
		+ProtoUtils.calcStringSize(sys)
		+ProtoUtils.calcStringSize(hdid)
		+ProtoUtils.calcStringSize(uid)
		+ProtoUtils.calcStringSize(alpha)
		+ProtoUtils.calcMapSize(eventMap)
		+1//netType
		+ProtoUtils.calcStringSize(countryCode)
		+ProtoUtils.calcStringSize(model)
		+ProtoUtils.calcStringSize(osVersion)
		;
	}


	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		ProtoUtils.marshallString(out, appkey);
		ProtoUtils.marshallString(out, ver);
		ProtoUtils.marshallString(out, from);
		ProtoUtils.marshallString(out, guid);
		ProtoUtils.marshallString(out, sys);
		ProtoUtils.marshallString(out, hdid);
		ProtoUtils.marshallString(out, uid);
		ProtoUtils.marshallString(out, alpha);
		ProtoUtils.marshallMap(out, eventMap, String.class);
		out.put(netType);
		ProtoUtils.marshallString(out, countryCode);
		ProtoUtils.marshallString(out, model);
		ProtoUtils.marshallString(out, osVersion);
		return out;
	}


	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			appkey = ProtoUtils.unmarshallString(in) ;
			ver = ProtoUtils.unmarshallString(in) ;
			from = ProtoUtils.unmarshallString(in) ;
			guid = ProtoUtils.unmarshallString(in) ;
			sys = ProtoUtils.unmarshallString(in) ;
			hdid = ProtoUtils.unmarshallString(in) ;
			uid = ProtoUtils.unmarshallString(in) ;
			alpha = ProtoUtils.unmarshallString(in);
			// Decoded entries are added into the existing eventMap, so entries already there stay
			// unless the same key is decoded.
			ProtoUtils.unmarshallMap(in, eventMap, String.class, String.class);
			netType = in.get();
			countryCode = ProtoUtils.unmarshallString(in) ;
			model = ProtoUtils.unmarshallString(in) ;
			osVersion = ProtoUtils.unmarshallString(in) ;
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}


	/**
	 * Returns 0; GeneralBaseStaticsInfo overrides this with the id passed to its constructor.
	 */
	public int uri() {
		return 0;
	}

	@Override
	public String toString() {
		return "BaseStaticsInfo{" +
				"appkey='" + appkey + '\'' +
				", ver='" + ver + '\'' +
				", from='" + from + '\'' +
				", guid='" + guid + '\'' +
				", sys='" + sys + '\'' +
				", hdid='" + hdid + '\'' +
				", uid='" + uid + '\'' +
				", alpha='" + alpha + '\'' +
				", eventMap=" + eventMap +
				", netType=" + netType +
				", countryCode='" + countryCode + '\'' +
				", model='" + model + '\'' +
				", osVersion='" + osVersion + '\'' +
				'}';
	}
}
