/*
 * Binder interface that carries a group-creation result across processes: session id, success
 * flag, creation time and error code. The stub unpacks each incoming transaction and calls
 * onCreateGroupResult on itself. The proxy packs the same four values into a Parcel and sends them
 * one-way through the remote IBinder. Both sides must use the same descriptor string and write and
 * read the fields in the same order.
 */
package im.groupchat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CreateGroupListener extends IInterface {


    void onCreateGroupResult(long sessionId, boolean success,
                             long createTime, int error) throws RemoteException;


    abstract class CreateGroupListenerStub extends Binder implements CreateGroupListener {

        public CreateGroupListenerStub() {
            // Registers this object under the descriptor, so asInterface called in the same
            // process gets it back directly.
            attachInterface(this, "sg.bigo.sdk.groupchat.ICreateGroupInternalListener");
        }

        public static CreateGroupListener asInterface(IBinder obj) {

            if ((obj == null)) {
                return null;
            }
            // A local object is returned as is; only a binder from another process is wrapped in a
            // proxy.
            IInterface iin = obj.queryLocalInterface("sg.bigo.sdk.groupchat.ICreateGroupInternalListener");
            if (((iin != null) && (iin instanceof CreateGroupListener))) {
                return ((CreateGroupListener) iin);
            }
            return new CreateGroupListenerProxy(obj);
        }

        public static CreateGroupListener getDefaultImpl() {
            return null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "sg.bigo.sdk.groupchat.ICreateGroupInternalListener";
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case IBinder.FIRST_CALL_TRANSACTION:
                    data.enforceInterface(descriptor);
                    // Reads long, int, long, int in the order the proxy writes them; any nonzero
                    // int becomes true for the success flag.
                    onCreateGroupResult(data.readLong(), data.readInt() != 0, data.readLong(), data.readInt());
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class CreateGroupListenerProxy implements CreateGroupListener {

            private IBinder mRemote;

            CreateGroupListenerProxy(IBinder remote) {
                mRemote = remote;
            }


            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onCreateGroupResult(long sessionId, boolean success, long createTime, int error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.groupchat.ICreateGroupInternalListener");
                    _data.writeLong(sessionId);
                    _data.writeInt(success ? 1 : 0);
                    _data.writeLong(createTime);
                    _data.writeInt(error);
                    // FLAG_ONEWAY makes the call return without waiting for the remote handler, so
                    // no reply parcel is passed and remote exceptions do not come back.
                    boolean _status = mRemote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, null,
                            FLAG_ONEWAY);
                    if (!_status) {
                        getDefaultImpl();
                    }
                } finally {
                    _data.recycle();
                }
            }

        }
    }
}
