/*
 * Sends a callback code and an integer state value to another process. The Parcel layout is the
 * base serial and timestamp, then callbackCode, then state, and the reading constructor takes them
 * in exactly that order.
 */
package sg.bigo.evnerel.ipc.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class IPCLinkdStateEntity extends IPCEntity {

	public int callbackCode;
	public int state;

	public IPCLinkdStateEntity(int callbackCode, int state) {
		super();
		this.callbackCode = callbackCode;
		this.state = state;
	}

	public IPCLinkdStateEntity(Parcel source) {
		super(source);
		this.callbackCode = source.readInt();
		this.state = source.readInt();
	}

	public static final Creator<IPCLinkdStateEntity> CREATOR = new Parcelable.Creator<IPCLinkdStateEntity>() {

		@Override
		public IPCLinkdStateEntity createFromParcel(Parcel source) {
			return new IPCLinkdStateEntity(source);
		}

		@Override
		public IPCLinkdStateEntity[] newArray(int size) {
			return new IPCLinkdStateEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// The order must match the Parcel constructor: callbackCode before state.
		dest.writeInt(this.callbackCode);
		dest.writeInt(this.state);
	}
}
