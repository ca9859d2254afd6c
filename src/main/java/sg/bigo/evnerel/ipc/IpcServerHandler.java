/*
 * Defines the Binder channel a client uses to reach the service side. Through it the client sends
 * requests, registers and unregisters pushes, adds and removes link-state listeners, and hands
 * over an IpcClientHandler for callbacks. ServerHandlerProxy, in the calling process, writes the
 * interface token, a 1/0 presence int and the entity, then transacts one-way. ServerHandlerStub,
 * in the service process, checks the token, rebuilds the argument and calls the matching abstract
 * method. The client handler travels as a strong binder and is rewrapped by
 * IpcClientHandler.ClientHandlerStub.asInterface, which links the two interfaces.
 */
package sg.bigo.evnerel.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import sg.bigo.evnerel.ipc.entity.IPCAddLinkdListenerEntity;
import sg.bigo.evnerel.ipc.entity.IPCRegPushEntity;
import sg.bigo.evnerel.ipc.entity.IPCRemoveLinkdListenerEntity;
import sg.bigo.evnerel.ipc.entity.IPCRemoveSendEntity;
import sg.bigo.evnerel.ipc.entity.IPCRequestEntity;
import sg.bigo.evnerel.ipc.entity.IPCUnRegPushEntity;

/**
 * Every method is one-way through the proxy: none returns a value, and the caller does not learn
 * whether the service handled the call.
 */
public interface IpcServerHandler extends IInterface {
    void sendRequest(IPCRequestEntity requestEntity) throws RemoteException;

    void registerPush(IPCRegPushEntity regPushEntity) throws RemoteException;

    void unregisterPush(IPCUnRegPushEntity unRegPushEntity) throws RemoteException;

    void addLinkdListener(IPCAddLinkdListenerEntity entity) throws RemoteException;

    void removeLinkdListener(IPCRemoveLinkdListenerEntity entity) throws RemoteException;

    void registerClientHandler(IpcClientHandler clientHandler) throws RemoteException;

    /**
     * Subclasses implement the six interface methods plus removeSend; onTransact maps each
     * transaction code to one of them.
     */
    abstract class ServerHandlerStub extends Binder implements IpcServerHandler {


        public ServerHandlerStub() {
            // Attaching under DESCRIPTOR lets asInterface hand this object straight back to code
            // in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, and a binder whose local interface is an IpcServerHandler is
         * returned as is, so calls on it are direct. Anything else is wrapped in a new
         * ServerHandlerProxy.
         */
        public static sg.bigo.evnerel.ipc.IpcServerHandler asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IpcServerHandler))) {
                return ((IpcServerHandler) iin);
            }
            return new ServerHandlerProxy(obj);
        }

        // Handled only on the service side; the proxy has no counterpart.
        public abstract void removeSend(IPCRemoveSendEntity entity) throws RemoteException;

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers a descriptor query with DESCRIPTOR, so the caller can check which
                // interface this binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_sendRequest: {
                    // Rejects the transaction if the token written by the proxy does not match,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    IPCRequestEntity _arg0;
                    // A 0 presence int means the proxy was given null, so sendRequest is called
                    // with null. Any other value means IPCRequestEntity data follows.
                    if ((0 != data.readInt())) {
                        _arg0 = IPCRequestEntity.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // No reply is written; returning true tells Binder this code was handled.
                    this.sendRequest(_arg0);
                    return true;
                }
                case TRANSACTION_registerPush: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCRegPushEntity _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = IPCRegPushEntity.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.registerPush(_arg0);
                    return true;
                }
                case TRANSACTION_unregisterPush: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCUnRegPushEntity _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = IPCUnRegPushEntity.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.unregisterPush(_arg0);
                    return true;
                }
                case TRANSACTION_addLinkdListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCAddLinkdListenerEntity _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = IPCAddLinkdListenerEntity.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.addLinkdListener(_arg0);
                    return true;
                }
                case TRANSACTION_removeLinkdListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCRemoveLinkdListenerEntity _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = IPCRemoveLinkdListenerEntity.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.removeLinkdListener(_arg0);
                    return true;
                }

                // removeSend has no IpcServerHandler method, so ServerHandlerProxy never produces
                // this code. It is reached only by a sender that transacts FIRST_CALL_TRANSACTION
                // + 5 with the same token and layout.
                case TRANSACTION_removeSend: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCRemoveSendEntity _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = IPCRemoveSendEntity.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.removeSend(_arg0);
                    return true;
                }

                case TRANSACTION_registerClientHandler: {
                    data.enforceInterface(DESCRIPTOR);
                    IpcClientHandler _arg0;
                    // The client handler arrives as a raw binder with no presence int. asInterface
                    // turns null into null, a same-process stub into itself, and a remote binder
                    // into a ClientHandlerProxy for one-way callbacks.
                    _arg0 = IpcClientHandler.ClientHandlerStub.asInterface(data.readStrongBinder());
                    this.registerClientHandler(_arg0);
                    return true;
                }
            }
            // Codes without a case here go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Lives in the calling process and turns each interface call into a single one-way
         * transaction on remote; it has no removeSend method.
         */
        public static class ServerHandlerProxy implements IpcServerHandler {
            public android.os.IBinder remote;

            public ServerHandlerProxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }


            @Override
            public void sendRequest(IPCRequestEntity requestEntity) throws RemoteException {
                // Obtained from the pool and recycled in finally, so it is released even if
                // writing the entity or transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The 1/0 presence int must come before the entity, because onTransact reads
                    // it first to decide whether entity data follows.
                    if ((requestEntity != null)) {
                        _data.writeInt(1);
                        requestEntity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply means the call returns without waiting for the
                    // service side to run sendRequest.
                    remote.transact(TRANSACTION_sendRequest, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void registerPush(IPCRegPushEntity regPushEntity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((regPushEntity != null)) {
                        _data.writeInt(1);
                        regPushEntity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_registerPush, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unregisterPush(IPCUnRegPushEntity unRegPushEntity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((unRegPushEntity != null)) {
                        _data.writeInt(1);
                        unRegPushEntity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_unregisterPush, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void addLinkdListener(IPCAddLinkdListenerEntity entity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((entity != null)) {
                        _data.writeInt(1);
                        entity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_addLinkdListener, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void removeLinkdListener(IPCRemoveLinkdListenerEntity entity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((entity != null)) {
                        _data.writeInt(1);
                        entity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_removeLinkdListener, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void registerClientHandler(IpcClientHandler clientHandler) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Passes the handler's binder: for a ClientHandlerStub this is the stub
                    // itself, and for a ClientHandlerProxy it is its remote binder. A null handler
                    // is written as a null binder.
                    _data.writeStrongBinder((((clientHandler != null)) ? (clientHandler.asBinder()) : (null)));
                    // Also one-way, so the handler may not yet be registered on the service side
                    // when this call returns.
                    remote.transact(TRANSACTION_registerClientHandler, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Must match the token checked by enforceInterface in the receiving process; a mismatch
         * makes every transaction fail.
         */
        private static final java.lang.String DESCRIPTOR = "sg.bigo.evnerel.ipc.IIPCServerAidlHandler";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION. registerClientHandler, the seventh, is
         * FIRST_CALL_TRANSACTION + 6, and both processes must use the same numbering.
         */
        static final int TRANSACTION_sendRequest = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_registerPush = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_unregisterPush = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_addLinkdListener = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_removeLinkdListener = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_removeSend = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_registerClientHandler = (IBinder.FIRST_CALL_TRANSACTION + 6);
    }
}
