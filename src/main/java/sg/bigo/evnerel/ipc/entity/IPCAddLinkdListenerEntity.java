/*
 * Carries one callback code to another process as a Parcelable. The base IPCEntity fields are
 * written and read first, then callbackCode. The Parcel constructor and writeToParcel must
 * therefore keep the same order.
 */
package sg.bigo.evnerel.ipc.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class IPCAddLinkdListenerEntity extends IPCEntity {

	public int callbackCode;

	public IPCAddLinkdListenerEntity(int callbackCode) {
		super();
		this.callbackCode = callbackCode;
	}

	public IPCAddLinkdListenerEntity(Parcel source) {
		super(source);
		// Read after the base serial and timestamp, matching the order in writeToParcel.
		this.callbackCode = source.readInt();
	}

	public static final Creator<IPCAddLinkdListenerEntity> CREATOR = new Parcelable.Creator<IPCAddLinkdListenerEntity>() {

		@Override
		public IPCAddLinkdListenerEntity createFromParcel(Parcel source) {
			return new IPCAddLinkdListenerEntity(source);
		}

		@Override
		public IPCAddLinkdListenerEntity[] newArray(int size) {
			return new IPCAddLinkdListenerEntity[size];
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
