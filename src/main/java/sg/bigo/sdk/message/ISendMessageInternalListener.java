package sg.bigo.sdk.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback with the result of one message sent through
 * IServiceMessageManager.sendMessageWithListener: its send seq, whether the server acked it (status
 * 3), the server time and the server's result code.
 */
public interface ISendMessageInternalListener extends IInterface {

    void onSendResult(long sendSeq, boolean success, long serverTime, int resCode) throws RemoteException;

    abstract class Stub extends Binder implements ISendMessageInternalListener {
        static final String DESCRIPTOR = "sg.bigo.sdk.message.ISendMessageInternalListener";
        static final int TRANSACTION_onSendResult = FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in the same process, a proxy across processes, null for a null binder.
         */
        public static ISendMessageInternalListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISendMessageInternalListener) {
                return (ISendMessageInternalListener) iin;
            }
            return new Proxy(obj);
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
                case TRANSACTION_onSendResult:
                    data.enforceInterface(DESCRIPTOR);
                    onSendResult(data.readLong(), data.readInt() != 0, data.readLong(), data.readInt());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements ISendMessageInternalListener {
            final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onSendResult(long sendSeq, boolean success, long serverTime, int resCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(sendSeq);
                    data.writeInt(success ? 1 : 0);
                    data.writeLong(serverTime);
                    data.writeInt(resCode);
                    remote.transact(TRANSACTION_onSendResult, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
