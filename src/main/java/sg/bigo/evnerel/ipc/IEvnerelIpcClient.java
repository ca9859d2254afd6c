/*
 * Defines the binder contract through which a bound app asks the service for its IPC endpoints,
 * with a service-side Stub that decodes transactions and a Proxy that encodes them. A caller gets
 * an IEvnerelIpcClient from asInterface. Each Proxy call writes the interface token, sends a
 * numbered transaction, then reads back a status followed by a binder or a string. The Stub checks
 * the token, runs the matching method and writes the status before the result, which is the order
 * the Proxy reads them in.
 */
package sg.bigo.evnerel.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface the service hands to the app. getServer and getAddress are alternative ways to
 * reach the server, and getClient returns the IEvnerelIpcServer endpoint.
 */
public interface IEvnerelIpcClient extends IInterface
{
    IpcServerHandler getServer() throws RemoteException;

    IEvnerelIpcServer getClient() throws RemoteException;

    String getAddress() throws RemoteException;

    /**
     * Service side. The descriptor string must be identical in the constructor, asInterface,
     * onTransact and Proxy, or enforceInterface rejects the call.
     */
    abstract class Stub extends Binder implements IEvnerelIpcClient
    {
        public Stub() {
            // Registering this object under the descriptor is what lets queryLocalInterface in
            // asInterface find it when caller and service share a process.
            this.attachInterface(this, "sg.bigo.evnerel.ipc.IEvnerelIpcClient");
        }

        public static IEvnerelIpcClient asInterface(IBinder iBinder) {
            // A null binder maps to null rather than to a Proxy, so callers must handle a missing
            // service themselves.
            if(iBinder == null) {
                return null;
            }

            // In the same process this returns the Stub itself, so calls skip parceling. Otherwise
            // a Proxy wraps the remote binder.
            IInterface iInterface = iBinder.queryLocalInterface("sg.bigo.evnerel.ipc.IEvnerelIpcClient");
            // The instanceof check stops a local object that is registered under the same
            // descriptor but has another type from being cast; such a binder gets a Proxy instead.
            if(iInterface != null && iInterface instanceof IEvnerelIpcClient) {
                return (IEvnerelIpcClient)iInterface;
            } else {
                return new Proxy(iBinder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            final String descriptor = "sg.bigo.evnerel.ipc.IEvnerelIpcClient";
            // These codes are the wire contract with Proxy: 1 is getServer, 2 is getAddress and 3
            // is getClient. Code 3 is getClient although it is declared second; renumbering on one
            // side only would call the wrong method.
            switch (code) {
                // Answers the framework's descriptor query, which carries no interface token, so
                // enforceInterface is not called here.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }

                case 1: {
                    // Rejects parcels whose leading token, written by writeInterfaceToken in
                    // Proxy, does not match the descriptor.
                    data.enforceInterface(descriptor);
                    IpcServerHandler _result = this.getServer();
                    // The status goes before the payload because Proxy calls readException before
                    // it reads the result.
                    reply.writeNoException();
                    // A null result travels as a null binder, which asInterface on the caller side
                    // turns back into null.
                    reply.writeStrongBinder((_result != null ? _result.asBinder() : null));
                    return true;
                }

                case 2: {
                    data.enforceInterface(descriptor);
                    String _result = this.getAddress();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case 3: {
                    data.enforceInterface(descriptor);
                    IEvnerelIpcServer _result = this.getClient();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result != null ? _result.asBinder() : null));
                    return true;
                }
            }

            // Codes not handled here fall through to Binder, which answers its own system codes
            // and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IEvnerelIpcClient
        {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IpcServerHandler getServer() throws RemoteException {
                // Parcels come from a pool and are recycled in finally, so they are returned even
                // when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("sg.bigo.evnerel.ipc.IEvnerelIpcClient");
                    // Flag 0 makes a blocking two-way call: this thread waits until the service
                    // has written the reply.
                    remote.transact(1, _data, _reply, 0);
                    // Rethrows any exception the service wrote in place of the no-exception
                    // status, before the result is read.
                    _reply.readException();
                    return IpcServerHandler.ServerHandlerStub.asInterface(_reply.readStrongBinder());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getAddress() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("sg.bigo.evnerel.ipc.IEvnerelIpcClient");
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IEvnerelIpcServer getClient() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("sg.bigo.evnerel.ipc.IEvnerelIpcClient");
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    return IEvnerelIpcServer.Stub.asInterface(_reply.readStrongBinder());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
