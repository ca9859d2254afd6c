/*
 * Sends a mode byte, a uri and a seq to another process. MODE_NO_SEQ and MODE_WITH_SEQ are the
 * defined mode values. The mode goes out as a single byte after the base fields, followed by uri
 * and then seq.
 */
package sg.bigo.evnerel.ipc.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class IPCRemoveSendEntity extends IPCEntity {

	public static final byte MODE_NO_SEQ = 0;
	public static final byte MODE_WITH_SEQ = 1;

	public byte mode;
	public int uri;
	public int seq;

	public IPCRemoveSendEntity(byte mode, int uri, int seq) {
		super();
		this.mode = mode;
		this.uri = uri;
		this.seq = seq;
	}

	public IPCRemoveSendEntity(Parcel source) {
		super(source);
		// Read as one byte to mirror writeByte; the order mode, uri, seq must match writeToParcel.
		this.mode = source.readByte();
		this.uri = source.readInt();
		this.seq = source.readInt();
	}

	public static final Creator<IPCRemoveSendEntity> CREATOR = new Parcelable.Creator<IPCRemoveSendEntity>() {

		@Override
		public IPCRemoveSendEntity createFromParcel(Parcel source) {
			return new IPCRemoveSendEntity(source);
		}

		@Override
		public IPCRemoveSendEntity[] newArray(int size) {
			return new IPCRemoveSendEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeByte(this.mode);
		dest.writeInt(this.uri);
		dest.writeInt(this.seq);
	}
}
