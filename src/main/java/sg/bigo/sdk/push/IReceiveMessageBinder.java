/*
 * Carries push messages and per-command results between processes over Binder. A sender in another
 * process gets a Proxy from Stub.asInterface; the Proxy packs each call's arguments into a Parcel
 * in a fixed order and sends it as a one-way transaction. The receiving subclass of Stub unpacks
 * them in onTransact in the same order and calls its own method. Within one process asInterface
 * hands back the Stub itself, so calls skip the Parcel entirely. The Proxy sends only codes 1, 2
 * and 4, all without a reply Parcel.
 */
package sg.bigo.sdk.push;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;



public interface IReceiveMessageBinder extends IInterface {

    void registerListener(IReceiveMessageListener listener) throws RemoteException;

    void deliverMessage(long timeStamp, int serviceType, int command, int subCmd, long msgId,
                    String sessionId, Bundle localInfo, byte[] data, String packetId,
                    String attachData)
            throws RemoteException;

    void reportResult(int serviceType, int command) throws RemoteException;

    abstract class Stub extends Binder implements IReceiveMessageBinder {

        /**
         * Interface token written by every Proxy call and checked by onTransact; both sides must
         * use the same string or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "sg.bigo.sdk.push.IReceiveMessageBinder";
        /**
         * Wire codes shared by Proxy and onTransact; a peer using different numbers would run the
         * wrong method, so these must stay fixed.
         */
        private static final int TRANSACTION_deliverMessage = 1;
        private static final int TRANSACTION_reportResult = 2;
        private static final int TRANSACTION_unregisterCallback = 3;
        private static final int TRANSACTION_registerListener = 4;

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find
            // this object when caller and Stub share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local Stub when the binder lives in this process,
         * and otherwise a new Proxy on each call.
         */
        public static IReceiveMessageBinder asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IReceiveMessageBinder) {
                return ((IReceiveMessageBinder) iin);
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

                case TRANSACTION_registerListener: {
                    // enforceInterface throws SecurityException when the token at the front of the
                    // Parcel is not DESCRIPTOR, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder written by the Proxy becomes a null listener here, so
                    // registerListener must accept null.
                    IReceiveMessageListener listener =
                            IReceiveMessageListener.Stub
                                    .asInterface(data.readStrongBinder());
                    this.registerListener(listener);
                    return true;
                }

                case TRANSACTION_deliverMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must follow Proxy.deliverMessage's write order exactly: long, three
                    // ints, long, string, Bundle flag and Bundle, byte array, two strings; one
                    // swapped read shifts every later field.
                    long timeStamp = data.readLong();
                    int serviceType = data.readInt();
                    int command = data.readInt();
                    int subCmd = data.readInt();
                    long msgId = data.readLong();
                    String sessionId = data.readString();
                    Bundle localInfo = null;
                    // A nonzero int means a Bundle follows; with 0 nothing else was written for it
                    // and localInfo stays null.
                    if (0 != data.readInt()) {
                        localInfo = Bundle.CREATOR.createFromParcel(data);
                    }
                    byte[] dataBytes = data.createByteArray();
                    String packetId = data.readString();
                    String attachData = data.readString();
                    this.deliverMessage(timeStamp, serviceType, command, subCmd, msgId, sessionId,
                            localInfo, dataBytes, packetId, attachData);
                    return true;
                }

                case TRANSACTION_reportResult: {
                    data.enforceInterface(DESCRIPTOR);
                    int serviceType = data.readInt();
                    int command = data.readInt();
                    this.reportResult(serviceType, command);
                    return true;
                }

                // Only sg.bigo.sdk.push.ipc.ReceiveMessageBinder instances may receive this code. Any other
                // subclass throws ClassCastException here.
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int serviceType = data.readInt();
                    int command = data.readInt();
                    ((sg.bigo.sdk.push.ipc.ReceiveMessageBinder) this).unregisterCallback(serviceType, command);
                    return true;
                }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IReceiveMessageBinder {

            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerListener(IReceiveMessageListener listener) throws RemoteException {
                // The Parcel comes from a pool and is recycled in finally, even when transact
                // throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    // FLAG_ONEWAY with a null reply returns without waiting for the receiver, so
                    // nothing it throws or returns reaches this caller.
                    mRemote.transact(Stub.TRANSACTION_registerListener, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void deliverMessage(long timeStamp, int serviceType, int command, int subCmd,
                            long msgId, String sessionId, Bundle localInfo, byte[] data,
                            String packetId, String attachData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(timeStamp);
                    _data.writeInt(serviceType);
                    _data.writeInt(command);
                    _data.writeInt(subCmd);
                    _data.writeLong(msgId);
                    _data.writeString(sessionId);
                    // Presence flag 1 followed by the Bundle, or 0 alone, matching the nonzero
                    // check in onTransact.
                    if (localInfo != null) {
                        _data.writeInt(1);
                        localInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeByteArray(data);
                    _data.writeString(packetId);
                    _data.writeString(attachData);
                    mRemote.transact(Stub.TRANSACTION_deliverMessage, _data, null, FLAG_ONEWAY);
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
}
