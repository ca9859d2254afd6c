/*
 * Moves a protocol message between processes either as a decoded SeqUriMessage or as raw bytes
 * plus the name of its class. Each instance records an out type, the form the receiver should end
 * up with, separately from the form it currently holds, and writeToParcel sends both. The Parcel
 * constructor uses the out type to either keep the raw bytes or rebuild the message by loading the
 * named class through raw2iProtocol. The overload taking a PushCallbackBase decodes raw data into
 * an instance the callback supplies instead of one loaded by name.
 */
package sg.bigo.evnerel.ipc.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.log.LogFacade;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import linkd.PushCallbackBase;

import app.net.packet.SeqUriMessage;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoUtils;

public class IPCProtocolBaseEntity extends IPCEntity {

	private static final String TAG = "IPCProtocolBaseEntity";
	
	/**
	 * Wire tags written as bytes: the first tag byte in the parcel states the requested form and
	 * the second the form actually carried.
	 */
	public static final byte DATA_TYPE_UNSPECIFIED = 0;
	public static final byte DATA_TYPE_NULL = 1;
	public static final byte DATA_TYPE_IPROTOCOL = 2;
	public static final byte DATA_TYPE_RAW = 3;
	
	private ByteBuffer mRawData;
	private SeqUriMessage mProtocol;
	private String mClzName;
	private int mSeq;
	private boolean mHasHeader;
	
	/**
	 * The form requested for the receiver, which stays DATA_TYPE_UNSPECIFIED on an instance built
	 * from a Parcel.
	 */
	private byte mOutType = DATA_TYPE_UNSPECIFIED;
	
	public SeqUriMessage getIProtocol() {
		return mProtocol;
	}

	public ByteBuffer getRawData() {
		return mRawData;
	}

	public int getSeq() {
		return mSeq;
	}

	public IPCProtocolBaseEntity(
			ByteBuffer rawData, boolean hasHeader, int seq, String clzName, boolean hope2receiveRaw) {
		super();
		this.mOutType = DATA_TYPE_UNSPECIFIED;
		this.mRawData = rawData;
		this.mHasHeader = hasHeader;
		this.mSeq = seq;
		this.mClzName = clzName;
		this.mProtocol = null;
		
		// With data present, hope2receiveRaw picks RAW or IPROTOCOL as the receiver's form, while
		// a null buffer marks the entity as empty.
		if (rawData != null)
			this.mOutType = hope2receiveRaw?DATA_TYPE_RAW:DATA_TYPE_IPROTOCOL;
		else
			this.mOutType = DATA_TYPE_NULL;
	}

	public IPCProtocolBaseEntity(SeqUriMessage protocol, boolean hope2receiveRaw) {
		super();
		this.mOutType = DATA_TYPE_UNSPECIFIED;
		this.mProtocol = protocol;
		this.mRawData = null;
		this.mHasHeader = false;
		this.mSeq = 0;
		
		if (protocol != null)
			this.mOutType = hope2receiveRaw?DATA_TYPE_RAW:DATA_TYPE_IPROTOCOL;
		else
			this.mOutType = DATA_TYPE_NULL;
	}

	/**
	 * Decodes the raw bytes into an instance from cb.newProtocol, and does so only when no message
	 * exists yet. If unmarshall throws InvalidProtocolData, the new instance is still kept in
	 * mProtocol, possibly partly filled.
	 */
	public void raw2iProtocol(PushCallbackBase cb) {
		if (cb != null && mRawData != null && mProtocol == null) {
			this.mProtocol = cb.newProtocol() ;
			if (mHasHeader)
				ProtoUtils.stripHeader(mRawData);
			try {
				this.mProtocol.unmarshall(mRawData);
			} catch ( InvalidProtocolData e ) {
				// malformed data is ignored
			}
		}
	}
	
	/**
	 * Loads mClzName without initializing it, through this class's loader, and requires it to be a
	 * SeqUriMessage subtype. A missing class, a class of the wrong type or an instantiation
	 * failure leaves mProtocol null. An unmarshall failure keeps the created instance.
	 */
	public void raw2iProtocol() {
		if(mRawData != null && mClzName != null && mProtocol == null) {
			Class<? extends SeqUriMessage> clz = null ;
			try {
				Class<?> loaded = Class.forName( mClzName, false, IPCProtocolBaseEntity.class.getClassLoader() );
				if ( SeqUriMessage.class.isAssignableFrom( loaded ) ) {
					clz = loaded.asSubclass( SeqUriMessage.class );
				} else {
					LogFacade.error( TAG, "unmarshall failed as class is not a protocol: " + mClzName );
				}
			} catch ( ClassNotFoundException e ) {
				LogFacade.errorWithThrowable( TAG, "unmarshall failed as class not found", e );
			}
			if ( clz != null ) {
				try {
					this.mProtocol = clz.newInstance();
					if (mHasHeader)
						ProtoUtils.stripHeader(mRawData);
					this.mProtocol.unmarshall(mRawData);
				} catch ( InstantiationException e ) {
					LogFacade.errorWithThrowable( TAG, "new instance failed", e );
				} catch ( IllegalAccessException e ) {
					LogFacade.errorWithThrowable( TAG, "new instance failed", e );
				} catch ( InvalidProtocolData e ) {
					LogFacade.errorWithThrowable( TAG, "unmarshall failed", e );
				} 
			}
		}
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		dest.writeByte(mOutType);
		
		byte curType = DATA_TYPE_NULL;
		if(mProtocol != null)
			curType = DATA_TYPE_IPROTOCOL;
		else if(mRawData != null)
			curType = DATA_TYPE_RAW;
		
		dest.writeByte(curType);
		switch (curType) {
		case DATA_TYPE_IPROTOCOL:
			dest.writeString(mProtocol.getClass().getName());
			// The message is marshalled with its uri, and the header flag is written as 1 in this
			// branch, so the receiver treats these bytes as carrying a header.
			ByteBuffer raw = ProtoUtils.marshall(mProtocol.uri(), mProtocol);
			int size = raw.capacity();
			dest.writeInt(size);
			dest.writeByteArray(raw.array());
			dest.writeByte((byte) 1); // has header
			dest.writeInt(mProtocol.seq());
			break;
		case DATA_TYPE_RAW:
			dest.writeString(mClzName);
			size = mRawData.capacity();
			dest.writeInt(size);
			dest.writeByteArray(mRawData.array());
			dest.writeByte(mHasHeader?(byte)1:(byte)0);
			dest.writeInt(mSeq);
			break;
		case DATA_TYPE_NULL:
		default:
			break;
		}
	}
	
	public IPCProtocolBaseEntity(Parcel in) {
		super(in);
		this.mOutType = DATA_TYPE_UNSPECIFIED;
		
		byte expectOutType = in.readByte();
		byte curType = in.readByte();
		byte tmpB;
		switch (curType) {
		case DATA_TYPE_IPROTOCOL:
		case DATA_TYPE_RAW:
			mClzName = in.readString();
			int capacity = in.readInt();
			byte[] array = in.createByteArray();
			// The written capacity is checked against the array that follows. For example,
			// capacity 20 with a 20-byte array passes, while a null array or a length mismatch
			// throws.
			if (array == null || array.length != capacity) {
				throw new RuntimeException("bad array lengths");
			}
			tmpB = in.readByte();
			int seq = in.readInt();
			// The out type chosen by the sender decides the result. IPROTOCOL rebuilds the message
			// by class name, RAW keeps the bytes and seq, and any other value is only logged.
			if( expectOutType == DATA_TYPE_IPROTOCOL ) {
				this.mRawData = ByteBuffer.wrap(array);
				// ByteBuffer.wrap starts in big-endian order, so little-endian is set explicitly
				// before any decoding.
				this.mRawData.order(ByteOrder.LITTLE_ENDIAN);
				this.mHasHeader = tmpB==1;
				raw2iProtocol();
			} else if ( expectOutType == DATA_TYPE_RAW ) {
				this.mRawData = ByteBuffer.wrap(array);
				this.mRawData.order(ByteOrder.LITTLE_ENDIAN);
				this.mHasHeader = tmpB==1;
				this.mSeq = seq;
			} else {
				LogFacade.error(TAG, "unexpected outType! curType: " +curType+", outType: " +expectOutType);
			}
			break;
		case DATA_TYPE_NULL:
			break;
		default:
			LogFacade.error(TAG, "unexpected curType! curType: " +curType+", outType: " +expectOutType);
			break;
		}
	}

	public static final Creator<IPCProtocolBaseEntity> CREATOR = new Parcelable.Creator<IPCProtocolBaseEntity>() {

		@Override
		public IPCProtocolBaseEntity createFromParcel(Parcel source) {
			return new IPCProtocolBaseEntity(source);
		}

		@Override
		public IPCProtocolBaseEntity[] newArray(int size) {
			return new IPCProtocolBaseEntity[ size ];
		}
	};
}
