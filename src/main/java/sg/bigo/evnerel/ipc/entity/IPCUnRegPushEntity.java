/*
 * Carries the callback code of a push registration to be dropped in another process. The base
 * serial and timestamp come first in the Parcel, then callbackCode, and the reading constructor
 * follows that order.
 */
package sg.bigo.evnerel.ipc.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class IPCUnRegPushEntity extends IPCEntity {
	
	public int callbackCode;

	public IPCUnRegPushEntity( int callbackCode) {
		super();
		this.callbackCode = callbackCode;
	}

	public IPCUnRegPushEntity(Parcel source) {
		super(source);
		// Read last, mirroring the single write after super.writeToParcel.
		this.callbackCode = source.readInt();
	}

	public static final Creator<IPCUnRegPushEntity> CREATOR = new Parcelable.Creator<IPCUnRegPushEntity>() {

		@Override
		public IPCUnRegPushEntity createFromParcel(Parcel source) {
			return new IPCUnRegPushEntity(source);
		}

		@Override
		public IPCUnRegPushEntity[] newArray(int size) {
			return new IPCUnRegPushEntity[ size ];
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
