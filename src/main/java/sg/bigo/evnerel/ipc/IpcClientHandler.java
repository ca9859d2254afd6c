/*
 * Defines the Binder channel the service side uses to call a client back with responses, pushes
 * and link-state changes. ClientHandlerStub sits in the receiving process: onTransact checks the
 * interface token, rebuilds the entity and calls the matching abstract method. ClientHandlerProxy
 * sits in the sending process. It writes the token, a 1/0 presence int and the entity into a
 * Parcel, then transacts one-way. Both sides must agree on DESCRIPTOR, the transaction codes and
 * the order of these writes, or calls are rejected or decoded wrongly.
 */
package sg.bigo.evnerel.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import sg.bigo.evnerel.ipc.entity.IPCLinkdStateEntity;
import sg.bigo.evnerel.ipc.entity.IPCPushEntity;
import sg.bigo.evnerel.ipc.entity.IPCResponseEntity;

/**
 * The proxy sends each method with FLAG_ONEWAY, so a remote caller returns without waiting and
 * never sees exceptions thrown by the implementation.
 */
public interface IpcClientHandler extends IInterface {
    void onResponse(IPCResponseEntity responseEntity) throws RemoteException;

    void onPush(IPCPushEntity pushEntity) throws RemoteException;

    void onLinkdState(IPCLinkdStateEntity entity) throws RemoteException;

    abstract class ClientHandlerStub extends Binder implements IpcClientHandler {


        public ClientHandlerStub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, which is
            // how asInterface skips marshalling inside one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object itself when it lives in this
         * process. Otherwise it returns a new proxy around the remote binder.
         */
        public static IpcClientHandler asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IpcClientHandler))) {
                return ((IpcClientHandler) iin);
            }
            return new ClientHandlerProxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResponse: {
                    // Fails the call if the sender wrote a different interface token, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    IPCResponseEntity _arg0;
                    // 0 means the sender passed null and nothing follows; any other value means
                    // the entity's parcel data follows.
                    if ((0 != data.readInt())) {
                        _arg0 = IPCResponseEntity.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onResponse(_arg0);
                    // Nothing is written to reply, matching the one-way send; returning true marks
                    // the code as handled.
                    return true;
                }
                case TRANSACTION_onPush: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCPushEntity _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = IPCPushEntity.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onPush(_arg0);
                    return true;
                }
                case TRANSACTION_onLinkdState: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCLinkdStateEntity _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = IPCLinkdStateEntity.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onLinkdState(_arg0);
                    return true;
                }
            }
            // Any other code is left to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class ClientHandlerProxy implements IpcClientHandler {
            public android.os.IBinder remote;

            public ClientHandlerProxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }


            @Override
            public void onResponse(IPCResponseEntity responseEntity) throws RemoteException {
                // The pooled Parcel is recycled in finally, so it is given back even when transact
                // throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((responseEntity != null)) {
                        _data.writeInt(1);
                        responseEntity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // No reply parcel is passed because FLAG_ONEWAY returns without waiting for
                    // the receiver to run onResponse.
                    remote.transact(TRANSACTION_onResponse, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPush(IPCPushEntity pushEntity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((pushEntity != null)) {
                        _data.writeInt(1);
                        pushEntity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onPush, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onLinkdState(IPCLinkdStateEntity entity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((entity != null)) {
                        _data.writeInt(1);
                        entity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onLinkdState, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Every proxy call writes this and enforceInterface checks it, so it must be identical in
         * both processes.
         */
        private static final java.lang.String DESCRIPTOR = "sg.bigo.evnerel.ipc.IIPCClientAidlHandler";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION, so onLinkdState is FIRST_CALL_TRANSACTION +
         * 2. Reordering them changes which method a given code reaches on the other side.
         */
        static final int TRANSACTION_onResponse = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onPush = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onLinkdState = (IBinder.FIRST_CALL_TRANSACTION + 2);
    }
}
