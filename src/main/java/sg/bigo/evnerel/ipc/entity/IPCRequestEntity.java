/*
 * Describes an outgoing request: the protocol message, whether multiple responses may arrive, the
 * protocol type, the expected response class name, a callback code and optional send parameters.
 * Each locally built instance draws an identity number from a shared counter. That number serves
 * as its hashCode, its equality key and its default callback code.
 */
package sg.bigo.evnerel.ipc.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicInteger;

import app.net.packet.SeqUriMessage;

import sg.bigo.evnerel.api.SendParamsWrapper;

public class IPCRequestEntity extends IPCProtocolBaseEntity {
	
	public static final int PROTO_TYPE_YY_LINKD = 1;
	public static final int PROTO_TYPE_YY_LBS = 2;

	/**
	 * Seeded from elapsedRealtime truncated to int; for example, a seed of 5000 gives the first
	 * request the number 5001.
	 */
	private static AtomicInteger sHashCodeGenerator = new AtomicInteger((int) SystemClock.elapsedRealtime());
	private int mHashCode;
	public boolean multiRes;
	public int protocolType;
	public String resClzName;
	public int callbackCode;
	public SendParamsWrapper sendParamsWrapper;

	@Override
	public int hashCode() {
		return mHashCode;
	}

	@Override
	public boolean equals(Object o) {
		// Two requests are equal when their numbers match, and any other object falls back to
		// identity comparison.
		if (o != null && o instanceof IPCRequestEntity) {
			return this.mHashCode == ((IPCRequestEntity) o).mHashCode;
		}
		return super.equals(o);
	}

	public IPCRequestEntity(SeqUriMessage protocol, boolean multiRes, int protocolType, String resClzname, SendParamsWrapper sendParamsWrapper) {
		super(protocol, true);
		this.mHashCode = sHashCodeGenerator.addAndGet(1);
		this.multiRes = multiRes;
		this.protocolType = protocolType;
		this.resClzName = resClzname;
		// callbackCode is still 0 at this point, so this stores mHashCode as the callback code.
		this.callbackCode = getCallbackCode();
		this.sendParamsWrapper = sendParamsWrapper;
	}

	public int getCallbackCode() {
		if (callbackCode != 0)
			return callbackCode;
		else
			return hashCode();
	}

	public IPCRequestEntity(Parcel source) {
		// mHashCode is not part of the parcel, so a received copy returns 0 from hashCode and
		// relies on the parceled callbackCode.
		super(source);
		this.multiRes = source.readByte() == 1;
		this.protocolType = source.readInt();
		this.resClzName = source.readString();
		this.callbackCode = source.readInt();
		this.sendParamsWrapper = source.readParcelable(SendParamsWrapper.class.getClassLoader());
	}

	public static final Creator<IPCRequestEntity> CREATOR = new Parcelable.Creator<IPCRequestEntity>() {

		@Override
		public IPCRequestEntity createFromParcel(Parcel source) {
			return new IPCRequestEntity(source);
		}

		@Override
		public IPCRequestEntity[] newArray(int size) {
			return new IPCRequestEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		super.writeToParcel(dest, flag);
		dest.writeByte(this.multiRes ? (byte) 1 : (byte) 0);
		dest.writeInt(this.protocolType);
		dest.writeString(this.resClzName);
		dest.writeInt(this.callbackCode);
		dest.writeParcelable(sendParamsWrapper, flag);
	}
}
