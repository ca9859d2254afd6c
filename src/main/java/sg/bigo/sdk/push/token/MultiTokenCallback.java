package sg.bigo.sdk.push.token;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that delivers the result of a token removal across processes. Both calls are
 * one-way, with codes 1 (onRemoved) and 2 (onError).
 */
public interface MultiTokenCallback extends IInterface {
    void onRemoved(int resCode) throws RemoteException;

    void onError(int code) throws RemoteException;

    abstract class Stub extends Binder implements MultiTokenCallback {
        private static final String DESCRIPTOR = "sg.bigo.sdk.push.token.IMultiTokenCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static MultiTokenCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof MultiTokenCallback ? (MultiTokenCallback) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    this.onRemoved(data.readInt());
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    this.onError(data.readInt());
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements MultiTokenCallback {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onRemoved(int resCode) throws RemoteException {
                send(1, resCode);
            }

            @Override
            public void onError(int code) throws RemoteException {
                send(2, code);
            }

            private void send(int transaction, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    remote.transact(transaction, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
