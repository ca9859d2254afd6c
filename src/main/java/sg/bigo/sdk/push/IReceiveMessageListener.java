/*
 * Defines the listener-side Binder contract through which a push service hands single messages,
 * pages of message ids with payload strings, end-of-page notices and per-command results to a
 * listener, possibly in another process. Stub.asInterface yields the local object in-process or a
 * Proxy otherwise. Each Proxy method writes its arguments into a Parcel and sends a one-way
 * transaction, and onTransact reads them back in the same order before calling the implementation.
 * The Proxy sends codes 1 to 4; code 5 is only decoded here, never sent.
 */
package sg.bigo.sdk.push;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;



/**
 * Listener side of message delivery across processes. Its codes differ from IReceiveMessageBinder's
 * (reportResult is 4 here, 2 there), so the two tables must not be mixed.
 */
public interface IReceiveMessageListener extends IInterface {

    abstract class Stub extends Binder implements IReceiveMessageListener {

        /**
         * Token distinct from IReceiveMessageBinder's, so a Parcel built for that interface fails
         * enforceInterface here even where the codes overlap.
         */
        private static final String DESCRIPTOR = "sg.bigo.sdk.push.IReceiveMessageListener";
        private static final int TRANSACTION_deliverMessage = 1;
        private static final int TRANSACTION_deliverBatch = 2;
        private static final int TRANSACTION_notifyFinished = 3;
        private static final int TRANSACTION_reportResult = 4;
        private static final int TRANSACTION_unregisterCallback = 5;

        public Stub() {
            // Makes this object discoverable by queryLocalInterface so in-process callers bypass
            // marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a binder in this process gives the Stub itself, and anything
         * else is wrapped in a new Proxy.
         */
        public static IReceiveMessageListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IReceiveMessageListener) {
                return ((IReceiveMessageListener) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_deliverMessage: {
                    // Field order mirrors Proxy.deliverMessage: long timestamp, three ints, long
                    // id, string, Bundle presence flag plus Bundle, byte array, then two strings.
                    data.enforceInterface(DESCRIPTOR);
                    long timeStamp = data.readLong();
                    int serviceType = data.readInt();
                    int command = data.readInt();
                    int subCmd = data.readInt();
                    long msgId = data.readLong();
                    String pushUid = data.readString();
                    Bundle extra;
                    // The Proxy writes 1 before a Bundle and 0 with nothing after it; any nonzero
                    // value is taken as present.
                    if (0 != data.readInt()) {
                        extra = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        extra = null;
                    }
                    byte[] payload = data.createByteArray();
                    String packageId = data.readString();
                    String context = data.readString();
                    deliverMessage(timeStamp, serviceType, command, subCmd, msgId, pushUid,
                            extra, payload, packageId, context);
                    return true;
                }
                // A page arrives as two parallel arrays; createLongArray and createStringArray
                // return null when the sender wrote a null array, and nothing here ties their
                // lengths together.
                case TRANSACTION_deliverBatch: {
                    data.enforceInterface(DESCRIPTOR);
                    long timeStamp = data.readLong();
                    int serviceType = data.readInt();
                    int command = data.readInt();
                    int subCmd = data.readInt();
                    long[] msgIdArray = data.createLongArray();
                    String[] payloadArray = data.createStringArray();
                    // page is written after both arrays, so it must be read after them too.
                    int page = data.readInt();
                    deliverBatch(timeStamp, serviceType, command, subCmd, msgIdArray,
                            payloadArray, page);
                    return true;
                }
                case TRANSACTION_notifyFinished: {
                    data.enforceInterface(DESCRIPTOR);
                    long timeStamp = data.readLong();
                    int serviceType = data.readInt();
                    // The boolean travels as an int: the Proxy writes 1 or 0, and any nonzero
                    // value reads back as true.
                    boolean hasMore = 0 != data.readInt();
                    notifyFinished(timeStamp, serviceType, hasMore);
                    return true;
                }
                case TRANSACTION_reportResult: {
                    data.enforceInterface(DESCRIPTOR);
                    int serviceType = data.readInt();
                    int command = data.readInt();
                    reportResult(serviceType, command);
                    return true;
                }
                // Only sg.bigo.sdk.push.ipc.ReceiveMessageListener instances may receive this code. Any other
                // subclass throws ClassCastException.
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int serviceType = data.readInt();
                    int command = data.readInt();
                    ((sg.bigo.sdk.push.ipc.ReceiveMessageListener) this).unregisterCallback(serviceType, command);
                    return true;
                }
            }
            // Other codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IReceiveMessageListener {

            /**
             * Remote endpoint that every transact call goes through; asBinder exposes it so the
             * same binder can be passed on.
             */
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void deliverMessage(long timeStamp, int serviceType, int command, int subCmd,
                            long msgId, String pushUid, Bundle extra, byte[] payload,
                            String packageId, String unactivedUid)
                            throws RemoteException {
                // Pooled Parcel, returned in finally whether or not transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(timeStamp);
                    _data.writeInt(serviceType);
                    _data.writeInt(command);
                    _data.writeInt(subCmd);
                    _data.writeLong(msgId);
                    _data.writeString(pushUid);
                    // Flag 1 plus Bundle or flag 0 alone, which is what onTransact checks before
                    // creating the Bundle.
                    if (extra != null) {
                        _data.writeInt(1);
                        extra.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeByteArray(payload);
                    _data.writeString(packageId);
                    _data.writeString(unactivedUid);
                    // One-way with no reply Parcel: the call returns once queued, and the
                    // listener's outcome is not reported back.
                    mRemote.transact(Stub.TRANSACTION_deliverMessage, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void deliverBatch(long timeStamp, int serviceType, int command, int subCmd,
                            long[] msgIdArray, String[] payloadArray, int page)
                            throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(timeStamp);
                    _data.writeInt(serviceType);
                    _data.writeInt(command);
                    _data.writeInt(subCmd);
                    // A null array is written with length -1 and read back as null, so empty and
                    // null pages stay distinguishable.
                    _data.writeLongArray(msgIdArray);
                    _data.writeStringArray(payloadArray);
                    _data.writeInt(page);
                    mRemote.transact(Stub.TRANSACTION_deliverBatch, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void notifyFinished(long timeStamp, int serviceType, boolean hasMore)
                            throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(timeStamp);
                    _data.writeInt(serviceType);
                    // Encoded as 1 or 0 to match the nonzero test in onTransact.
                    _data.writeInt(hasMore ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_notifyFinished, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void reportResult(int serviceType, int command) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serviceType);
                    _data.writeInt(command);
                    mRemote.transact(Stub.TRANSACTION_reportResult, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * When invoked through the Stub from another process these run on a Binder thread, not the
     * main thread, so implementations must handle their own threading.
     */
    void deliverMessage(final long timeStamp, final int serviceType, final int command,
                    final int subCmd, final long msgId, final String pushUid, final Bundle extra,
                    final byte[] payload, final String packageId, final String unactivedUid)
                    throws RemoteException;

    /**
     * msgIdArray and payloadArray are marshalled as given; either may be null.
     */
    void deliverBatch(final long timeStamp, final int serviceType, final int command,
                    final int subCmd, long[] msgIdArray, String[] payloadArray, final int page)
                    throws RemoteException;

    void notifyFinished(final long timeStamp, final int command, final boolean hasMore)
                    throws RemoteException;

    void reportResult(int serviceType, int command) throws RemoteException;
}
