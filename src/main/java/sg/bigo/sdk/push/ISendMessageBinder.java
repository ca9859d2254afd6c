package sg.bigo.sdk.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder of the process that sends upstream push messages: the ui process hands it the outcome of
 * each upstream message (ackUpstream) and registers the listener that carries messages to send.
 * Both calls are one-way; stub and proxy must agree on descriptor, codes and field order.
 */
public interface ISendMessageBinder extends IInterface {

    void ackUpstream(boolean success, int errorCode, long time, int pushType, int type, int subType,
                     long msgId, boolean local) throws RemoteException;

    void registerListener(SendMessageListener listener) throws RemoteException;

    abstract class Stub extends Binder implements ISendMessageBinder {
        private static final String DESCRIPTOR = "sg.bigo.sdk.push.ISendMessageBinder";
        private static final int TRANSACTION_ackUpstream = 1;
        private static final int TRANSACTION_registerListener = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISendMessageBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ISendMessageBinder ? (ISendMessageBinder) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_ackUpstream: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = data.readInt() != 0;
                    int errorCode = data.readInt();
                    long time = data.readLong();
                    int pushType = data.readInt();
                    int type = data.readInt();
                    int subType = data.readInt();
                    long msgId = data.readLong();
                    boolean local = data.readInt() != 0;
                    ackUpstream(success, errorCode, time, pushType, type, subType, msgId, local);
                    return true;
                }
                case TRANSACTION_registerListener:
                    data.enforceInterface(DESCRIPTOR);
                    registerListener(SendMessageListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements ISendMessageBinder {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void ackUpstream(boolean success, int errorCode, long time, int pushType, int type,
                                    int subType, long msgId, boolean local) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(success ? 1 : 0);
                    data.writeInt(errorCode);
                    data.writeLong(time);
                    data.writeInt(pushType);
                    data.writeInt(type);
                    data.writeInt(subType);
                    data.writeLong(msgId);
                    data.writeInt(local ? 1 : 0);
                    mRemote.transact(TRANSACTION_ackUpstream, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void registerListener(SendMessageListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerListener, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
