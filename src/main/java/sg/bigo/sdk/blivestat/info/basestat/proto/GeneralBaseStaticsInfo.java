/*
 * Sends pre-serialized content: the BaseStaticsInfo header followed by a caller-supplied byte
 * array, under a caller-supplied message id. It can only be encoded; unmarshall always throws.
 */
package sg.bigo.sdk.blivestat.info.basestat.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 统计的数据是 自己序列化后的。
 */
public class GeneralBaseStaticsInfo extends BaseStaticsInfo {

	private byte[] mContent;
	private int mUri;
	public GeneralBaseStaticsInfo(byte[] content, int uri) {
		super();
		this.mContent = content;
		mUri = uri;
	}

	@Override
	public int size() {
		// content must be non-null; its full length is added here, and marshall writes it raw with
		// no length prefix.
		return super.size() + mContent.length;
	}


	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		super.marshall(out);
		out.put(mContent);
		return out;
	}


	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		throw new UnsupportedOperationException("Not support yet");
	}

	@Override
	public int uri() {
		return mUri;
	}
}
