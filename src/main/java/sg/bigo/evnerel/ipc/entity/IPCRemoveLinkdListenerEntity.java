/*
 * Carries the callback code of a listener to be removed in another process. The Parcel layout is
 * the base serial and timestamp followed by callbackCode, read back in that order.
 */
package sg.bigo.evnerel.ipc.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class IPCRemoveLinkdListenerEntity extends IPCEntity {

	public int callbackCode;

	public IPCRemoveLinkdListenerEntity(int callbackCode) {
		super();
		this.callbackCode = callbackCode;
	}

	public IPCRemoveLinkdListenerEntity(Parcel source) {
		super(source);
		// This must stay the last read so it matches the final write in writeToParcel.
		this.callbackCode = source.readInt();
	}

	public static final Creator<IPCRemoveLinkdListenerEntity> CREATOR = new Parcelable.Creator<IPCRemoveLinkdListenerEntity>() {

		@Override
		public IPCRemoveLinkdListenerEntity createFromParcel(Parcel source) {
			return new IPCRemoveLinkdListenerEntity(source);
		}

		@Override
		public IPCRemoveLinkdListenerEntity[] newArray(int size) {
			return new IPCRemoveLinkdListenerEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(this.callbackCode);
	}
}
