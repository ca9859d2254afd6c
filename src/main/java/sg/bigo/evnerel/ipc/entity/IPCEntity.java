/*
 * Base Parcelable for the IPC messages in this package, holding a serial number and a timestamp
 * that each subclass writes before its own fields. A sender calls initSerialBeforeSend to stamp an
 * instance from a process-wide counter and the current elapsed time. A receiver rebuilds the pair
 * through the Parcel constructor, reading serial then timestamp.
 */
package sg.bigo.evnerel.ipc.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicInteger;

public class IPCEntity implements Parcelable {
	
	/*
	 * The parcelable flow sequence is 
	 *   1. acquire continuous and incremental serial number when send a Entity
	 */
	private static final AtomicInteger sSerialGenerator = new AtomicInteger(0);
	/**
	 * After a reset the next initSerialBeforeSend yields 1, because incrementAndGet increments
	 * before returning.
	 */
	public static void resetSerial() {
		sSerialGenerator.set(0);
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.serialNum);
		dest.writeLong(this.timeStamp);
	}
	
	public IPCEntity() { 
	}
	
	public IPCEntity( Parcel in ) { 
		this.serialNum = in.readInt();
		this.timeStamp = in.readLong();
	}
	
	public static final Creator<IPCEntity> CREATOR = new Parcelable.Creator<IPCEntity>() {

		@Override
		public IPCEntity createFromParcel(Parcel source) {
			return new IPCEntity(source);
		}

		@Override
		public IPCEntity[] newArray(int size) {
			return new IPCEntity[ size ];
		}
	};
	
	public void initSerialBeforeSend() {
		serialNum = sSerialGenerator.incrementAndGet();
		timeStamp = SystemClock.elapsedRealtime();
	}
	public int serialNum;
	public long timeStamp;
}
