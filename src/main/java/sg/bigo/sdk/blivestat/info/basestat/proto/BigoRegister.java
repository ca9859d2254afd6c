/*
 * Register message: the StaticsInfo fields followed by a country code string, identified by
 * AppKeys.keyThreeCode. size, marshall and unmarshall each delegate to StaticsInfo first and then
 * handle countryCode, keeping the three methods aligned on one layout.
 */
package sg.bigo.sdk.blivestat.info.basestat.proto;

import appkeys.AppKeys;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class BigoRegister extends StaticsInfo{

    private static final long serialVersionUID = -5517855347923764148L;

    @Override
    public int uri() {
        return AppKeys.keyThreeCode;
    }

    @Override
    public int size() {
        // Any field added to marshall must also be counted here.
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
		// Superclass fields are decoded first; a short buffer while reading the country code
		// becomes InvalidProtocolData.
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
        sb.append(" BigoRegister { ");
        sb.append(": country=").append(countryCode);
        sb.append("}");
        return sb.toString() + super.toString();
    }
}
