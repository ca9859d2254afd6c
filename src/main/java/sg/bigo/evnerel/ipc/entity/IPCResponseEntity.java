/*
 * Carries a reply back across processes on top of the protocol payload. It holds a result type,
 * the callback code that links it to its request, a fragment index and last-fragment flag, an
 * error code, a map of short-keyed extra strings and a tracing flag. Every constructor asks the
 * receiver for raw bytes. writeToParcel appends these fields after the base protocol section in a
 * fixed order, and the reading constructor mirrors that order.
 */
package sg.bigo.evnerel.ipc.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import app.net.packet.SeqUriMessage;

public class IPCResponseEntity extends IPCProtocolBaseEntity {

	public byte resType;
	public boolean isLastFragment;
	public int callbackCode;
	/**
	 * This map must be non-null when the entity is written, because writeToParcel calls size on
	 * it; setExtraMap replaces it wholesale.
	 */
	public HashMap<Short, String> mExtraMap = new HashMap<Short, String>();
	public byte index;
	public int errCode;
	public boolean tracing;
	
	public void setExtraMap(HashMap<Short, String> map){
		mExtraMap = map;
	}

	public IPCResponseEntity(ByteBuffer rawData, boolean hasHeader, int seq, String clzName, byte resType, byte index, boolean lastFragment, int callbackCode) {
		super(rawData, hasHeader, seq, clzName, true);
		this.resType = resType;
		this.callbackCode = callbackCode;
		this.index = index;
		this.isLastFragment = lastFragment;
	}

	public IPCResponseEntity(ByteBuffer rawData, boolean hasHeader, int seq, String clzName, byte resType, int callbackCode) {
		super(rawData, hasHeader, seq, clzName, true);
		this.resType = resType;
		this.callbackCode = callbackCode;
	}

	public IPCResponseEntity(SeqUriMessage protocol, byte resType, int callbackCode) {
		super(protocol, true);
		this.resType = resType;
		this.callbackCode = callbackCode;
	}

	public IPCResponseEntity(SeqUriMessage protocol, byte resType, int errCode, int callbackCode) {
		super(protocol, true);
		this.resType = resType;
		this.callbackCode = callbackCode;
		this.errCode = errCode;
	}

	/**
	 * Values for resType, which is sent as a single byte.
	 */
	public static final byte TYPE_TIMEOUT = 0;
	public static final byte TYPE_RESPONSE = 1;
	public static final byte TYPE_REMOVE = 2;
	public static final byte TYPE_REMOVE_RESET = 3;
	public static final byte TYPE_PARTIAL_RESPONSE = 4;
	public static final byte TYPE_ERROR = 5;

	public IPCResponseEntity(Parcel source) {
		super(source);
		this.resType = source.readByte();
		this.callbackCode = source.readInt();
		this.index = source.readByte();
		// Booleans travel as ints here, with 1 meaning true and any other value reading as false.
		this.isLastFragment = source.readInt() == 1;
		this.errCode = source.readInt();
		// A count is followed by that many key/value pairs. Each key is read as an int and
		// narrowed back to short, so a key of 7 written as int 7 returns as 7.
		int length = source.readInt();
		for (int i = 0; i < length; i++) {
			short extraKey = (short) source.readInt();
			String extraValue = source.readString();
			mExtraMap.put(extraKey, extraValue);
		}
		this.tracing = source.readInt() == 1;
	}

	public static final Creator<IPCResponseEntity> CREATOR = new Parcelable.Creator<IPCResponseEntity>() {

		@Override
		public IPCResponseEntity createFromParcel(Parcel source) {
			return new IPCResponseEntity(source);
		}

		@Override
		public IPCResponseEntity[] newArray(int size) {
			return new IPCResponseEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeByte(this.resType);
		dest.writeInt(this.callbackCode);
		dest.writeByte(this.index);
		dest.writeInt(isLastFragment ? 1 : 0);
		dest.writeInt(errCode);
		dest.writeInt(mExtraMap.size());
		for (Map.Entry<Short, String> item : mExtraMap.entrySet()) {
			dest.writeInt(item.getKey());
			dest.writeString(item.getValue());
		}
		dest.writeInt(this.tracing ? 1 : 0);
	}

	public boolean isLastFragment() {
		return isLastFragment;
	}
}
