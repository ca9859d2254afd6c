/*
 * Binder interface carrying a group update result across processes: success flag, current time and
 * error code. The stub unpacks each incoming transaction and calls onGroupUpdate on itself. The
 * proxy writes the same three values to a Parcel and sends them one-way through the remote
 * IBinder. The descriptor string and field order must agree on both sides.
 */
package im.groupchat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface GroupUpdateListener extends IInterface {

    void onGroupUpdate(boolean success, long currentTime, int error) throws RemoteException;


    abstract class GroupUpdateListenerStub extends Binder implements GroupUpdateListener {

        public GroupUpdateListenerStub() {
            attachInterface(this, "sg.bigo.sdk.groupchat.IGroupUpdateListener");
        }

        public static GroupUpdateListener asInterface(IBinder obj) {

            if ((obj == null)) {
                return null;
            }
            // Returns the local implementation when the binder lives in this process, otherwise a
            // proxy that marshals each call.
            IInterface iin = obj.queryLocalInterface("sg.bigo.sdk.groupchat.IGroupUpdateListener");
            if (((iin != null) && (iin instanceof GroupUpdateListener))) {
                return ((GroupUpdateListener) iin);
            }
            return new GroupUpdateListenerProxy(obj);
        }

        public static GroupUpdateListener getDefaultImpl() {
            return null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "sg.bigo.sdk.groupchat.IGroupUpdateListener";
            switch (code) {
                // Answers the framework's descriptor query so the interface can be identified.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case IBinder.FIRST_CALL_TRANSACTION:
                    data.enforceInterface(descriptor);
                    // Reads int, long, int in the proxy's write order; a nonzero first int means
                    // success.
                    onGroupUpdate(data.readInt() != 0, data.readLong(), data.readInt());
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }


        private static class GroupUpdateListenerProxy implements GroupUpdateListener {

            private IBinder mRemote;


            GroupUpdateListenerProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onGroupUpdate(boolean success, long currentTime, int error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.groupchat.IGroupUpdateListener");
                    // The boolean is sent as 1 or 0 because the stub reads it back as an int.
                    _data.writeInt(success ? 1 : 0);
                    _data.writeLong(currentTime);
                    _data.writeInt(error);
                    // One-way: the caller does not block for the remote handler and no reply
                    // parcel is used.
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
