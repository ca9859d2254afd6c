/*
 * Daily report message: the StaticsInfo fields followed by a country code string, sent under
 * AppKeys.keyFourCode. size, marshall and unmarshall each call the superclass first and handle
 * countryCode last, so the country code always ends the byte layout.
 */
package sg.bigo.sdk.blivestat.info.basestat.proto;

import appkeys.AppKeys;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class BigoDailyReport extends StaticsInfo {

	private static final long serialVersionUID = -7094487273351842312L;

	@Override
	public int uri() {
		return AppKeys.keyFourCode;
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
		// The superclass reads first; only the trailing country code read is wrapped here, turning
		// a short buffer into InvalidProtocolData.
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
		sb.append(" BigoDailyReport { ");
		sb.append(": country=").append(countryCode);
		sb.append("}");
		// The subclass text comes first, then the superclass text.
		return sb.toString() + super.toString();
	}
}
