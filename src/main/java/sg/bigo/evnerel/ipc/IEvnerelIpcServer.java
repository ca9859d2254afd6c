package sg.bigo.evnerel.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the link in the service process: seq numbers, connection and state, asked
 * for by the app process (IpcClient). IpcServer implements it.
 */
public interface IEvnerelIpcServer extends IInterface
{
    int getNextSeqId() throws RemoteException;

    void startAndKeepConnected() throws RemoteException;

    void disconnect() throws RemoteException;

    int getLinkdState() throws RemoteException;

    abstract class Stub extends Binder implements IEvnerelIpcServer
    {
        static final String DESCRIPTOR = "sg.bigo.evnerel.ipc.IEvnerelIpcServer";
        static final int TRANSACTION_getNextSeqId = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_startAndKeepConnected = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getLinkdState = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IEvnerelIpcServer asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IEvnerelIpcServer) {
                return (IEvnerelIpcServer) iInterface;
            }
            return new Proxy(iBinder);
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
                case TRANSACTION_getNextSeqId: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getNextSeqId();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_startAndKeepConnected:
                    data.enforceInterface(DESCRIPTOR);
                    this.startAndKeepConnected();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_disconnect:
                    data.enforceInterface(DESCRIPTOR);
                    this.disconnect();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getLinkdState: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getLinkdState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IEvnerelIpcServer
        {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private int callForInt(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private void call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getNextSeqId() throws RemoteException {
                return callForInt(TRANSACTION_getNextSeqId);
            }

            @Override
            public void startAndKeepConnected() throws RemoteException {
                call(TRANSACTION_startAndKeepConnected);
            }

            @Override
            public void disconnect() throws RemoteException {
                call(TRANSACTION_disconnect);
            }

            @Override
            public int getLinkdState() throws RemoteException {
                return callForInt(TRANSACTION_getLinkdState);
            }
        }
    }
}
