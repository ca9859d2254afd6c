package sg.bigo.sdk.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import sg.bigo.sdk.push.token.ClientToken;
import sg.bigo.sdk.push.token.MultiTokenCallback;
import sg.bigo.sdk.push.token.MultiTokenUploadCallback;

/**
 * Binder of the push service (served by the service process's PushServer): the linkd state, its
 * listeners, and the upload and removal of push tokens. Stub and proxy must agree on descriptor,
 * codes and field order.
 */
public interface PushBinder extends IInterface {

    boolean isConnected() throws RemoteException;

    void addConnStatListener(LinkdConnStatListener listener) throws RemoteException;

    void removeConnStatListener(LinkdConnStatListener listener) throws RemoteException;

    void uploadTokens(UidWrapper delAccount, int selectType, int appId, int remoteOsId,
                      List<ClientToken> appTokens, MultiTokenUploadCallback callback) throws RemoteException;

    void removeTokens(UidWrapper account, MultiTokenCallback callback) throws RemoteException;

    abstract class PushBinderStub extends Binder implements PushBinder {
        private static final String DESCRIPTOR = "sg.bigo.sdk.push.IPushBinder";
        private static final int TRANSACTION_isConnected = 1;
        private static final int TRANSACTION_addConnStatListener = 2;
        private static final int TRANSACTION_removeConnStatListener = 3;
        private static final int TRANSACTION_uploadTokens = 4;
        private static final int TRANSACTION_removeTokens = 5;

        public PushBinderStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static PushBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof PushBinder ? (PushBinder) iin : new PushBinderProxy(obj);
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
                case TRANSACTION_isConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean connected = this.isConnected();
                    reply.writeNoException();
                    reply.writeInt(connected ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addConnStatListener:
                    data.enforceInterface(DESCRIPTOR);
                    this.addConnStatListener(LinkdConnStatListener.LinkdConnStatListenerStub
                            .asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_removeConnStatListener:
                    data.enforceInterface(DESCRIPTOR);
                    this.removeConnStatListener(LinkdConnStatListener.LinkdConnStatListenerStub
                            .asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_uploadTokens: {
                    data.enforceInterface(DESCRIPTOR);
                    UidWrapper delAccount = data.readInt() != 0 ? UidWrapper.CREATOR.createFromParcel(data) : null;
                    int selectType = data.readInt();
                    int appId = data.readInt();
                    int remoteOsId = data.readInt();
                    List<ClientToken> tokens = data.createTypedArrayList(ClientToken.CREATOR);
                    MultiTokenUploadCallback callback =
                            MultiTokenUploadCallback.Stub.asInterface(data.readStrongBinder());
                    this.uploadTokens(delAccount, selectType, appId, remoteOsId, tokens, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeTokens: {
                    data.enforceInterface(DESCRIPTOR);
                    UidWrapper account = data.readInt() != 0 ? UidWrapper.CREATOR.createFromParcel(data) : null;
                    MultiTokenCallback callback = MultiTokenCallback.Stub.asInterface(data.readStrongBinder());
                    this.removeTokens(account, callback);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class PushBinderProxy implements PushBinder {
            public IBinder mRemote;

            public PushBinderProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isConnected, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addConnStatListener(LinkdConnStatListener listener) throws RemoteException {
                sendListener(TRANSACTION_addConnStatListener, listener);
            }

            @Override
            public void removeConnStatListener(LinkdConnStatListener listener) throws RemoteException {
                sendListener(TRANSACTION_removeConnStatListener, listener);
            }

            private void sendListener(int transaction, LinkdConnStatListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(transaction, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void uploadTokens(UidWrapper delAccount, int selectType, int appId, int remoteOsId,
                                     List<ClientToken> appTokens, MultiTokenUploadCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeUid(data, delAccount);
                    data.writeInt(selectType);
                    data.writeInt(appId);
                    data.writeInt(remoteOsId);
                    data.writeTypedList(appTokens);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_uploadTokens, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeTokens(UidWrapper account, MultiTokenCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeUid(data, account);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_removeTokens, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static void writeUid(Parcel data, UidWrapper uid) {
                if (uid != null) {
                    data.writeInt(1);
                    uid.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }
        }
    }
}
