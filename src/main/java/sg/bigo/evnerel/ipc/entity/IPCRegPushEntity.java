/*
 * Carries a response class name and a callback code to another process. These fields follow the
 * base serial and timestamp, name first and then code, and the reading constructor takes them in
 * the same order.
 */
package sg.bigo.evnerel.ipc.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class IPCRegPushEntity extends IPCEntity {

	public String resClzName;
	public int callbackCode;

	public IPCRegPushEntity( String resClzname, int callbackCode) {
		super();
		this.resClzName = resClzname;
		this.callbackCode = callbackCode;
	}

	public IPCRegPushEntity(Parcel source) {
		super(source);
		// If a null name was written, readString returns null here.
		this.resClzName = source.readString();
		this.callbackCode = source.readInt();
	}

	public static final Creator<IPCRegPushEntity> CREATOR = new Parcelable.Creator<IPCRegPushEntity>() {

		@Override
		public IPCRegPushEntity createFromParcel(Parcel source) {
			return new IPCRegPushEntity(source);
		}

		@Override
		public IPCRegPushEntity[] newArray(int size) {
			return new IPCRegPushEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.resClzName);
		dest.writeInt(this.callbackCode);
	}
}
