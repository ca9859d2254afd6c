/*
 * Login message: the StaticsInfo fields plus a country code string at the end, under the id
 * AppKeys.keyTwoCode. The superclass is sized, written and read before countryCode in every case.
 */
package sg.bigo.sdk.blivestat.info.basestat.proto;

import appkeys.AppKeys;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class BigoLogin extends StaticsInfo {

	private static final long serialVersionUID = 4865432405698168197L;

	@Override
	public int uri() {
		return AppKeys.keyTwoCode;
	}

	@Override
	public int size() {
		return super.size()
		+ ProtoUtils.calcStringSize(countryCode)
		;
	}


	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		super.marshall(out);
		ProtoUtils.marshallString(out, countryCode);
		return out;
	}


	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		// Reading order mirrors marshall; the superclass fields come first in the buffer.
		super.unmarshall(in);
		try {
			countryCode = ProtoUtils.unmarshallString(in) ;
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(" BigoLogin { ");
		sb.append(": country=").append(countryCode);
		sb.append("}");
		// Prefixes the superclass text with this message's country.
		return sb.toString() + super.toString();
	}

}
