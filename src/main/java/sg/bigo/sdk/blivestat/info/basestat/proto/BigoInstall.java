/*
 * Install message: the StaticsInfo fields followed by a trailing country code string, identified
 * by AppKeys.keyOneCode. Each of size, marshall and unmarshall lets the superclass go first, then
 * handles countryCode.
 */
package sg.bigo.sdk.blivestat.info.basestat.proto;

import appkeys.AppKeys;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class BigoInstall extends StaticsInfo {

	private static final long serialVersionUID = 8890539842119273482L;

	@Override
	public int uri() {
		return AppKeys.keyOneCode;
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
		// Superclass fields must be read before countryCode because they precede it in the buffer.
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
		sb.append(" BigoInstall { ");
		sb.append(": country=").append(countryCode);
		sb.append("}");
		// The country part precedes the superclass text in the result.
		return sb.toString() + super.toString();
	}
}
