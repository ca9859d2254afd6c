/*
 * Reports the outcome of a sent message back across processes through a single one-way Binder
 * call. A Proxy packs service type, command, sub-command, sequence number, an extra string, a
 * result code and an error message into a Parcel. The receiving Stub unpacks them in the same
 * order and calls onSendResult.
 */
package sg.bigo.sdk.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SendMessageListener extends IInterface {

    void onSendResult(int serviceType, int cmd, int subCmd, long seq, String extra, int result,
                    String errMsg) throws RemoteException;

    abstract class Stub extends Binder implements SendMessageListener {

        /**
         * Token written by the Proxy and checked by enforceInterface; both sides must agree on it.
         */
        private static final String DESCRIPTOR = "sg.bigo.sdk.push.ISendMessageListener";
        /**
         * The only code this Stub decodes besides INTERFACE_TRANSACTION.
         */
        private static final int TRANSACTION_onSendResult = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, an in-process Stub is returned directly, and a remote binder
         * gets a new Proxy.
         */
        public static SendMessageListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof SendMessageListener) {
                return ((SendMessageListener) iin);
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

                case TRANSACTION_onSendResult: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read order is int, int, int, long, string, int, string, mirroring
                    // Proxy.onSendResult; changing one side alone misreads every later field.
                    int serviceType = data.readInt();
                    int cmd = data.readInt();
                    int subCmd = data.readInt();
                    long seq = data.readLong();
                    String extra = data.readString();
                    int result = data.readInt();
                    String errMsg = data.readString();
                    onSendResult(serviceType, cmd, subCmd, seq, extra, result, errMsg);
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements SendMessageListener {

            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSendResult(int serviceType, int cmd, int subCmd, long seq, String extra,
                            int result, String errMsg) throws RemoteException {
                // Pooled Parcel, recycled in finally even if transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(serviceType);
                    _data.writeInt(cmd);
                    _data.writeInt(subCmd);
                    _data.writeLong(seq);
                    _data.writeString(extra);
                    _data.writeInt(result);
                    _data.writeString(errMsg);
                    // One-way with no reply, so the sender never learns whether the listener ran
                    // or threw.
                    mRemote.transact(Stub.TRANSACTION_onSendResult, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
