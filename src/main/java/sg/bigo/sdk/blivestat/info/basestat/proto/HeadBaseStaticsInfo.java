/*
 * Extends StaticsInfo by appending an int mcc, a one-byte sdkversion and a rom string, in that
 * order. It is encode-only: unmarshall always throws.
 */
package sg.bigo.sdk.blivestat.info.basestat.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.ProtoUtils;

/**
 * 协议头
 */
public class HeadBaseStaticsInfo extends StaticsInfo {

	public int mcc;
	public byte sdkversion;
	public String rom;


	@Override
	public int size() {
		// 5 is 4 bytes for the int mcc plus 1 for the sdkversion byte.
		return super.size() + 5 + ProtoUtils.calcStringSize(rom);
	}


	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		super.marshall(out);
		out.putInt(mcc);
		out.put(sdkversion);
		ProtoUtils.marshallString(out, rom);
		return out;
	}


	@Override
	public void unmarshall(ByteBuffer in) {
		throw new  UnsupportedOperationException("HeadBaseStaticsInfo do not support unmarshall.");
	}

	@Override
	public String toString() {
		return "HeadBaseStaticsInfo{" +
				"mcc=" + mcc +
				", sdkversion=" + sdkversion +
				", rom=" + rom +
				"}" +
				super.toString();
	}
}
