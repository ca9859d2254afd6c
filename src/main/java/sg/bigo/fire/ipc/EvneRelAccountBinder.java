package sg.bigo.fire.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the account held in the service process: the cookie, uid and server time
 * of the logged-in user, saving a login, the foreground state and logout. AppIpcWrapper
 * implements it in the service process; the app process reaches it through AppIpcClient.
 */
public interface EvneRelAccountBinder extends IInterface {
    byte[] getCookie() throws RemoteException;

    boolean isCookieValid() throws RemoteException;

    long getUid() throws RemoteException;

    int getTimeStamp() throws RemoteException;

    long getServerTimeMillis() throws RemoteException;

    void saveLoginInfo(LoginAccountInfo loginUser) throws RemoteException;

    void setForeground(boolean isForeground) throws RemoteException;

    void logout() throws RemoteException;

    /** Wraps a binder of this interface for BinderServiceManager. */
    class ProxyFactory {
        public static EvneRelAccountBinder createProxy(IBinder binder) {
            return Stub.asInterface(binder);
        }
    }

    abstract class Stub extends Binder implements EvneRelAccountBinder {
        static final String DESCRIPTOR = "sg.bigo.fire.ipc.EvneRelTaskRegistry";
        static final int TRANSACTION_getCookie = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_isCookieValid = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getUid = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getTimeStamp = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getServerTimeMillis = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_saveLoginInfo = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setForeground = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_logout = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static EvneRelAccountBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof EvneRelAccountBinder) {
                return (EvneRelAccountBinder) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_getCookie || code > TRANSACTION_logout) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getCookie: {
                    byte[] result = getCookie();
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    break;
                }
                case TRANSACTION_isCookieValid: {
                    boolean result = isCookieValid();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case TRANSACTION_getUid: {
                    long result = getUid();
                    reply.writeNoException();
                    reply.writeLong(result);
                    break;
                }
                case TRANSACTION_getTimeStamp: {
                    int result = getTimeStamp();
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case TRANSACTION_getServerTimeMillis: {
                    long result = getServerTimeMillis();
                    reply.writeNoException();
                    reply.writeLong(result);
                    break;
                }
                case TRANSACTION_saveLoginInfo: {
                    LoginAccountInfo info = data.readInt() != 0 ? LoginAccountInfo.CREATOR.createFromParcel(data) : null;
                    saveLoginInfo(info);
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_setForeground:
                    setForeground(data.readInt() != 0);
                    reply.writeNoException();
                    break;
                default:
                    logout();
                    reply.writeNoException();
                    break;
            }
            return true;
        }

        public static class Proxy implements EvneRelAccountBinder {
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends the call and returns the reply, positioned after the exception header. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public byte[] getCookie() throws RemoteException {
                Parcel reply = call(TRANSACTION_getCookie, request());
                try {
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean isCookieValid() throws RemoteException {
                Parcel reply = call(TRANSACTION_isCookieValid, request());
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public long getUid() throws RemoteException {
                Parcel reply = call(TRANSACTION_getUid, request());
                try {
                    return reply.readLong();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getTimeStamp() throws RemoteException {
                Parcel reply = call(TRANSACTION_getTimeStamp, request());
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public long getServerTimeMillis() throws RemoteException {
                Parcel reply = call(TRANSACTION_getServerTimeMillis, request());
                try {
                    return reply.readLong();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void saveLoginInfo(LoginAccountInfo loginUser) throws RemoteException {
                Parcel data = request();
                if (loginUser != null) {
                    data.writeInt(1);
                    loginUser.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_saveLoginInfo, data).recycle();
            }

            @Override
            public void setForeground(boolean isForeground) throws RemoteException {
                Parcel data = request();
                data.writeInt(isForeground ? 1 : 0);
                call(TRANSACTION_setForeground, data).recycle();
            }

            @Override
            public void logout() throws RemoteException {
                call(TRANSACTION_logout, request()).recycle();
            }
        }
    }
}
