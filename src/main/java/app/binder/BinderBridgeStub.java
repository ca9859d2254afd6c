/*
 * Binder stub that answers two transactions: the interface query, which replies with DESCRIPTOR,
 * and a lookup that reads a service name and replies with the binder that
 * LocalServiceBridge.lookupBinder finds for it.
 */
package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderBridgeStub extends Binder implements IInterface {

    /**
     * Both sides must use this same token, because enforceInterface in the lookup case rejects a
     * parcel written with any other token.
     */
    public static final String DESCRIPTOR = "sg.bigo.core.servicelocator.BinderServiceBridge";
    public static final int TRANSACTION_lookupBinder = IBinder.FIRST_CALL_TRANSACTION;

    public BinderBridgeStub()
    {
        this.attachInterface(this,DESCRIPTOR);
        }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply,
            int flags) throws RemoteException {
        switch (code)
        {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_lookupBinder:
                data.enforceInterface(DESCRIPTOR);
                String name = data.readString();
                // The cast means the lookup case works only when this instance is a
                // LocalServiceBridge.
                IBinder res = ((LocalServiceBridge) this).lookupBinder(name);
                reply.writeNoException();
                // When no service is found, a null binder is written, and the caller reads null
                // back.
                reply.writeStrongBinder(res !=null? res :null );
                return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
