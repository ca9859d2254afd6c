/*
 * Defines the cross-process interface that YYClient serves, together with its binder plumbing. A
 * caller turns an IBinder into an IYYClient with Stub.asInterface. Across processes, each call
 * becomes a Proxy transaction that Stub.onTransact decodes on the serving side and dispatches to
 * the implementing subclass. ping and checkConnection are one-way, so the caller neither waits nor
 * gets a reply. The other calls block until the serving side returns, and the proxy checks the
 * reply's exception header before reading any result.
 */
package sg.bigo.fire.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface in the AIDL stub/proxy pattern. Stub.onTransact and Proxy must agree on every
 * transaction code and on the order of each argument and result, or a call reaches the wrong
 * method or misreads its parcel.
 */
public interface IYYClient extends IInterface {
    abstract class Stub extends Binder implements IYYClient {
        /**
         * This is written as the interface token at the start of every request and checked by
         * enforceInterface. It is also the key under which attachInterface and queryLocalInterface
         * find a local Stub.
         */
        private static final String DESCRIPTOR = "sg.bigo.fire.ipc.IYYClient";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order, so getService takes the
         * first call code and onPrivacyAgreed the seventh. Renumbering on one side only sends
         * calls to the wrong case.
         */
        static final int TRANSACTION_getService = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_ping = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_checkConnection = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getPushBinder = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getPushBinderCompat = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_flushLog = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onPrivacyAgreed = (IBinder.FIRST_CALL_TRANSACTION + 6);

        /**
         * Registering under DESCRIPTOR is what lets asInterface in the same process return this
         * object instead of a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder lives in this process, the Stub itself is
         * returned and calls are direct. Otherwise a Proxy is returned and calls go over IPC.
         */
        public static IYYClient asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IYYClient))) {
                return ((IYYClient) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, which is why YYService.onBind can hand a YYClient
            // straight to the system.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is answered with the descriptor before any token check. Every
            // other listed case calls enforceInterface first, which throws if the request was
            // written for another interface. Unlisted codes fall through to Binder.onTransact.
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getService: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    _arg0 = data.readString();
                    IBinder _result = this.getService(_arg0);
                    // The exception header must come before the binder, because the proxy calls
                    // readException before readStrongBinder.
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
                case TRANSACTION_ping: {
                    data.enforceInterface(descriptor);
                    // This is a one-way case: the proxy passes no reply parcel, so nothing is
                    // written back, not even the exception header.
                    this.ping();
                    return true;
                }
                case TRANSACTION_checkConnection: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    _arg0 = data.readString();
                    this.checkConnection(_arg0);
                    return true;
                }
                case TRANSACTION_getPushBinder: {
                    data.enforceInterface(descriptor);
                    IBinder _result = this.getPushBinder();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
                case TRANSACTION_getPushBinderCompat: {
                    data.enforceInterface(descriptor);
                    IBinder _result = this.getPushBinderCompat();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
                case TRANSACTION_flushLog: {
                    data.enforceInterface(descriptor);
                    // flushLog returns nothing but is still a blocking call, so the reply holds
                    // only the exception header the proxy waits for.
                    this.flushLog();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPrivacyAgreed: {
                    data.enforceInterface(descriptor);
                    this.onPrivacyAgreed();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static IYYClient getDefaultImpl() {
            return null;
        }

        public static class Proxy implements IYYClient {
            /**
             * Every transaction goes through this remote binder. asBinder returns it, so an
             * isBinderAlive check on a Proxy tests the serving process.
             */
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return (remote);
            }

            @Override
            public IBinder getService(String serviceName) throws RemoteException {
                // Parcels come from a pool, and the finally block recycles them even when transact
                // or readException throws. Arguments are written in the same order the Stub case
                // reads them.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(serviceName);
                    boolean _status =
                            remote.transact(Stub.TRANSACTION_getService, _data, _reply, 0);
                    if (!_status) {
                        Stub.getDefaultImpl();
                    }
                    // This throws if the reply carries an exception header instead of the
                    // no-exception one. Only after that is the binder read, and a null binder
                    // written by the server reads back as null.
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void ping() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status =
                            remote.transact(Stub.TRANSACTION_ping, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status) {
                        Stub.getDefaultImpl();
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void checkConnection(String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msg);
                    // This call is also one-way. msg is its only argument and must stay the only
                    // string the Stub case reads.
                    boolean _status = remote.transact(TRANSACTION_checkConnection, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status) {
                        Stub.getDefaultImpl();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public IBinder getPushBinder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status =
                            remote.transact(Stub.TRANSACTION_getPushBinder, _data, _reply, 0);
                    if (!_status) {
                        Stub.getDefaultImpl();
                    }
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public IBinder getPushBinderCompat() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status =
                            remote.transact(Stub.TRANSACTION_getPushBinderCompat, _data, _reply, 0);
                    if (!_status) {
                        Stub.getDefaultImpl();
                    }
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void flushLog() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status =
                            remote.transact(Stub.TRANSACTION_flushLog, _data, _reply, 0);
                    if (!_status) {
                        Stub.getDefaultImpl();
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPrivacyAgreed() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status =
                            remote.transact(Stub.TRANSACTION_onPrivacyAgreed, _data, _reply, 0);
                    if (!_status) {
                        Stub.getDefaultImpl();
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

    }

    /**
     * YYClient answers with the binder its registry looks up for serviceName, or null when that
     * lookup throws.
     */
    IBinder getService(String serviceName) throws RemoteException;

    void ping() throws RemoteException;

    /**
     * This is one-way like ping. YYClient logs msg and tries to reconnect its linkd link.
     */
    void checkConnection(String msg) throws RemoteException;

    /**
     * Both push getters return null when the serving process has no push bridge in ServiceLocator.
     */
    IBinder getPushBinder() throws RemoteException;

    IBinder getPushBinderCompat() throws RemoteException;

    void flushLog() throws RemoteException;

    void onPrivacyAgreed() throws RemoteException;
}
