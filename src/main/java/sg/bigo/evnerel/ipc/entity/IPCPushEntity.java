/*
 * Carries a pushed protocol message, either decoded or raw with its class name, together with its
 * callback code. Both constructors pass true for hope2receiveRaw, so the receiving side keeps raw
 * bytes rather than rebuilding the message.
 */
package sg.bigo.evnerel.ipc.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

import app.net.packet.SeqUriMessage;

public class IPCPushEntity extends IPCProtocolBaseEntity {
	
	public int callbackCode;

	public IPCPushEntity(SeqUriMessage protocol, int callbackCode) {
		super(protocol, true);
		this.callbackCode = callbackCode;
	}

	public IPCPushEntity(ByteBuffer rawData, boolean hasHeader, int seq, String clzName, int callbackCode) {
		super(rawData, hasHeader, seq, clzName, true);
		this.callbackCode = callbackCode;
	}

	public IPCPushEntity(Parcel in) {
		super(in);
		this.callbackCode = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written after all base protocol fields, matching the final read in the Parcel
		// constructor.
		dest.writeInt(this.callbackCode);
	}

	public static final Creator<IPCPushEntity> CREATOR = new Parcelable.Creator<IPCPushEntity>() {

		@Override
		public IPCPushEntity createFromParcel(Parcel source) {
			return new IPCPushEntity(source);
		}

		@Override
		public IPCPushEntity[] newArray(int size) {
			return new IPCPushEntity[ size ];
		}
	};
}
