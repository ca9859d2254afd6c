/*
 * Binder interface for reporting the outcome of a token upload across processes, using the usual
 * Stub and Proxy pattern. Proxy writes each call into a Parcel headed by the interface descriptor
 * and sends it one-way, with transaction code 1 for onUploadResult or 2 for onUploadError.
 * Stub.onTransact checks that descriptor, reads the arguments back in the same order and calls the
 * local implementation, so both sides must agree on the descriptor string, codes and argument
 * order.
 */
package sg.bigo.sdk.push.token;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface MultiTokenUploadCallback extends IInterface {
    void onUploadResult(int res, List<ClientToken> invalidTokens) throws RemoteException;

    void onUploadError(int error) throws RemoteException;

    abstract class Stub extends Binder implements MultiTokenUploadCallback {
        public Stub() {
            // Registers this object under the descriptor, so asInterface in the same process
            // returns it directly instead of a Proxy.
            this.attachInterface(this, "sg.bigo.sdk.push.token.ITokenUploadCallback");
        }

        public static MultiTokenUploadCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("sg.bigo.sdk.push.token.ITokenUploadCallback");
                // A local implementation is used as is; any other binder, such as one from another
                // process, is wrapped in a Proxy.
                return iin != null && iin instanceof MultiTokenUploadCallback ? (MultiTokenUploadCallback) iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    data.enforceInterface("sg.bigo.sdk.push.token.ITokenUploadCallback");
                    int _arg0 = data.readInt();
                    // Rebuilds the list with ClientToken.CREATOR to match writeTypedList in Proxy;
                    // it is null if the sender wrote a null list.
                    List<ClientToken> _arg1 = data.createTypedArrayList(ClientToken.CREATOR);
                    this.onUploadResult(_arg0, _arg1);
                    // Returns true without writing a reply, since the sender makes a one-way call
                    // and passes no reply parcel.
                    return true;
                case 2:
                    data.enforceInterface("sg.bigo.sdk.push.token.ITokenUploadCallback");
                    int error = data.readInt();
                    this.onUploadError(error);
                    return true;
                // Answers interface-descriptor queries with the same string the incoming parcels
                // are checked against.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("sg.bigo.sdk.push.token.ITokenUploadCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements MultiTokenUploadCallback {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onUploadResult(int code, List<ClientToken> invalidTokens) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.push.token.ITokenUploadCallback");
                    _data.writeInt(code);
                    _data.writeTypedList(invalidTokens);
                    // One-way: the call returns without waiting, no reply parcel is used, and
                    // exceptions in the receiver are not reported back.
                    this.remote.transact(1, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel is recycled even when transact throws RemoteException.
                    _data.recycle();
                }

            }

            public void onUploadError(int error) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.push.token.ITokenUploadCallback");
                    _data.writeInt(error);
                    // Same one-way pattern as onUploadResult, under code 2.
                    this.remote.transact(2, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }

            }
        }
    }
}
