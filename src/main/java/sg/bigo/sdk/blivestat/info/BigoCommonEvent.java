/*
 * Represents one general event with a timestamp, two long fields, a network name, an extra-info
 * map, an event id and an event-info map, and converts it to and from a byte buffer through
 * ProtoUtils. fillInfo stamps the current time and pulls network and device values from SdkConfig.
 * size, marshall and unmarshall must handle the same fields in the same order. recordTime is set
 * by fillInfo but is not part of the byte layout.
 */
package sg.bigo.sdk.blivestat.info;

import android.content.Context;

import app.config.DefaultDeviceInfo;
import app.config.SdkConfig;

import app.message.proto.ProtoMessageContract;

import app.util8.AndroidIdHelper;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class BigoCommonEvent implements ProtoMessageContract, Serializable{
	public long time;
	public long recordTime;
	public long lng;
	public long lat;
	public String net;
	public Map<String, String> log_extra;
	public String event_id;
	public Map<String, String> event_info;

	public BigoCommonEvent() {
		// Every new event starts with log_extra holding initialize=false.
		log_extra = new HashMap<String, String>();
		log_extra.put("initialize", "false");
	}

	
	public int uri() {
		return 268801;
	}

	@Override
	public int size() {
		// 8 + 8 + 8 covers the longs time, lng and lat; the rest depends on how ProtoUtils sizes
		// each string and map.
		return 8 + 8 + 8 + ProtoUtils.calcStringSize(net) + ProtoUtils.calcMapSize(log_extra) + ProtoUtils.calcStringSize(event_id) + ProtoUtils.calcMapSize(event_info);
	}


	@Override
	public ByteBuffer marshall(ByteBuffer bb) {
		bb.putLong(time);
		bb.putLong(lng);
		bb.putLong(lat);
		ProtoUtils.marshallString(bb, net);
		ProtoUtils.marshallMap(bb, log_extra, String.class);
		ProtoUtils.marshallString(bb, event_id);
		ProtoUtils.marshallMap(bb, event_info, String.class);
		return bb;
	}

	@Override
	public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
		// A buffer that runs short while reading surfaces as InvalidProtocolData, not
		// BufferUnderflowException.
		try {
			time = bb.getLong();
			lng = bb.getLong();
			lat = bb.getLong();
			net = ProtoUtils.unmarshallString(bb);
			// Fresh maps are created, so decoded entries replace the constructor's default
			// initialize entry instead of mixing with it.
			log_extra = new HashMap<String, String>();
			ProtoUtils.unmarshallMap(bb, log_extra,String.class,String.class);
			event_id = ProtoUtils.unmarshallString(bb);
			event_info = new HashMap<String, String>();
			ProtoUtils.unmarshallMap(bb, event_info,String.class,String.class);
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

	@Override
	public String toString() {
		return "BigoCommonEvent{" +
				"time='" + time + '\'' +
				", lng='" + lng + '\'' +
				", lat='" + lat + '\'' +
				", net='" + net + '\'' +
				", log_extra=" + log_extra +
				", event_id='" + event_id + '\'' +
				", event_info=" + event_info +
				'}';
	}

	public void fillInfo(Context context, SdkConfig config) {
		if (config != null) {
			((DefaultDeviceInfo) config.getDeviceInfo()).getInstallTime();
		}

		// time and recordTime come from two separate clock reads, so they can differ slightly.
		this.time = System.currentTimeMillis();
		this.recordTime = System.currentTimeMillis();

		// The network name needs both context and config; if either is null, net keeps its
		// previous value.
		if (context != null && config != null) {
			AndroidIdHelper.fillDeviceInfo(context, config.getDeviceInfo());
			this.net = AndroidIdHelper.getNetworkName(0);
		}

		if (config != null) {
			// Going by the code, lng receives the device network type and lat the SDK version from
			// the device info.
			this.lng = config.getDeviceInfo().getNetworkType();
			this.lat = ((DefaultDeviceInfo) config.getDeviceInfo()).getSdkVersion();
		}
	}

}
