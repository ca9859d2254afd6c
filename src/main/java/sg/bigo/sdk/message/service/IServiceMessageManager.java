/*
 * Defines the Binder contract for the message service and both sides of it. The stub is the
 * service-side object: onTransact checks each incoming parcel's descriptor token, reads the
 * arguments in the same order the proxy wrote them, and dispatches to the implementing object. The
 * proxy is the client side: it writes the token and arguments into a pooled Parcel and sends them
 * with a transaction code. asInterface decides which side a caller talks to. It returns the local
 * object when the binder lives in the same process, and otherwise wraps the binder in a proxy. The
 * stub dispatches ten codes, while the proxy issues only the five calls declared in the interface.
 */
package sg.bigo.sdk.message.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.message.db.MessageManager;

import sg.bigo.sdk.message.ISendMessageInternalListener;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;

public interface IServiceMessageManager extends IInterface {

  boolean sendMessage(BigoMessage msg, byte addition) throws RemoteException;

  void postMessage(BigoMessage msg) throws RemoteException;

  void removeBySendSeqs(long[] sendSeqs) throws RemoteException;

  void removeChats(IMChatKey[] keys) throws RemoteException;

  void clearCache() throws RemoteException;

  abstract class ServiceMessageManagerStub extends Binder implements IServiceMessageManager {

    public ServiceMessageManagerStub() {
      // Registering this object under the descriptor makes queryLocalInterface return it
      // in-process, which lets asInterface bypass parceling entirely.
      attachInterface(this, "sg.bigo.sdk.message.service.IServiceMessageManager");
    }

    /**
     * Returns null for a null binder, the local object when the descriptor matches an in-process
     * implementation, and a new proxy otherwise.
     */
    public static IServiceMessageManager asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface("sg.bigo.sdk.message.service.IServiceMessageManager");
      if ((iin != null) && (iin instanceof IServiceMessageManager)) {
        return ((IServiceMessageManager) iin);
      }
      return new ServiceMessageManagerProxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    /**
     * Every branch except INTERFACE_TRANSACTION calls enforceInterface first, so a parcel whose
     * token is not this descriptor is rejected before any argument is read.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      String descriptor = "sg.bigo.sdk.message.service.IServiceMessageManager";
      switch (code) {
        // Answers the standard descriptor query by writing the descriptor string; no token check
        // is made for this code.
        case INTERFACE_TRANSACTION:
          reply.writeString(descriptor);
          return true;
        // Takes no arguments and writes nothing to the reply.
        case TRANSACTION_notifyStart: {
          data.enforceInterface(descriptor);
          ((MessageManager) this).notifyStart();
          return true;
        }
        case TRANSACTION_sendMessage: {
          data.enforceInterface(descriptor);
          BigoMessage _arg0;
          // The leading int is the presence flag the proxy writes: 0 means null, and any other
          // value means a BigoMessage follows in the parcel.
          if (data.readInt() != 0) {
            _arg0 = BigoMessage.CREATOR.createFromParcel(data);
          } else {
            _arg0 = null;
          }
          // The byte is read after the message because the proxy writes the addition after it;
          // reordering either side corrupts both values.
          byte _arg1 = data.readByte();
          boolean _result = sendMessage(_arg0, _arg1);
          // The status header must come before the result, because the proxy calls readException
          // before it reads the result int.
          reply.writeNoException();
          // The boolean travels as an int, 1 for true and 0 for false, and the proxy compares it
          // with 0.
          reply.writeInt(_result ? 1 : 0);
          return true;
        }
        case TRANSACTION_sendMessageWithListener: {
          data.enforceInterface(descriptor);
          BigoMessage _arg0;
          if (data.readInt() != 0) {
            _arg0 = BigoMessage.CREATOR.createFromParcel(data);
          } else {
            _arg0 = null;
          }
          byte _arg1 = data.readByte();
          // The listener arrives as a raw binder. asInterface turns it into a local object or a
          // proxy, or into null if the sender wrote a null binder.
          ISendMessageInternalListener _arg2 = ISendMessageInternalListener.Stub.asInterface(data.readStrongBinder());
          boolean _arg3;
          // Any nonzero int means true; for example, 1 gives true and 0 gives false.
          if (data.readInt() != 0) {
            _arg3 = true;
          } else {
            _arg3 = false;
          }
          boolean _result = ((ServiceMessageManager) this).sendMessageWithListener(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result ? 1 : 0);
          return true;
        }
        case TRANSACTION_resendMessage: {
          data.enforceInterface(descriptor);
          BigoMessage _arg0;
          if (data.readInt() != 0) {
            _arg0 = BigoMessage.CREATOR.createFromParcel(data);
          } else {
            _arg0 = null;
          }
          boolean _result = ((ServiceMessageManager) this).resendMessage(_arg0);
          reply.writeNoException();
          reply.writeInt(_result ? 1 : 0);
          return true;
        }
        case TRANSACTION_postMessage: {
          data.enforceInterface(descriptor);
          BigoMessage _arg0;
          if (data.readInt() != 0) {
            _arg0 = BigoMessage.CREATOR.createFromParcel(data);
          } else {
            _arg0 = null;
          }
          // The proxy sends this code one-way, so no reply is written.
          postMessage(_arg0);
          return true;
        }
        case TRANSACTION_postMessages: {
          data.enforceInterface(descriptor);
          // createTypedArray reads a length prefix and then each element; a negative length yields
          // a null array.
          BigoMessage[] _arg0 = data.createTypedArray(BigoMessage.CREATOR);
          ((ServiceMessageManager) this).postMessages(_arg0);
          return true;
        }
        case TRANSACTION_removeBySendSeqs: {
          data.enforceInterface(descriptor);
          // The array is length-prefixed in the same way and is passed on as is; nothing is
          // replied because the proxy sends it one-way.
          long[] _arg0 = data.createLongArray();
          removeBySendSeqs(_arg0);
          return true;
        }
        case TRANSACTION_removeChats: {
          data.enforceInterface(descriptor);
          IMChatKey[] _arg0 = data.createTypedArray(IMChatKey.CREATOR);
          removeChats(_arg0);
          return true;
        }
        case TRANSACTION_clearCache: {
          data.enforceInterface(descriptor);
          clearCache();
          return true;
        }
        // Reads a service name and replies with the binder registered under that name, which may
        // be null.
        case TRANSACTION_getService: {
          data.enforceInterface(descriptor);
          String _arg0 = data.readString();
          IBinder _result = ((ServiceMessageManager) this).getService(_arg0);
          reply.writeNoException();
          reply.writeStrongBinder(_result);
          return true;
        }
        // Unknown codes go to Binder.onTransact, which handles the system codes and reports false
        // for the rest.
        default: {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    /**
     * Each method writes the descriptor token first and then its arguments, in exactly the order
     * the matching stub branch reads them.
     */
    public static class ServiceMessageManagerProxy implements IServiceMessageManager {

      public IBinder remote;

      public ServiceMessageManagerProxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      @Override
      public boolean sendMessage(BigoMessage msg, byte addition) throws RemoteException {
        // Both parcels come from the pool and are recycled in the finally block, whether the call
        // succeeds or throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          // The token written here is what enforceInterface checks on the receiving side.
          _data.writeInterfaceToken("sg.bigo.sdk.message.service.IServiceMessageManager");
          if (msg != null) {
            _data.writeInt(1);
            msg.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          _data.writeByte(addition);
          // Flags 0 make the call synchronous, so it blocks until the stub has filled the reply.
          boolean _status = remote.transact(TRANSACTION_sendMessage, _data, _reply, 0);
          if (!_status) {
            getDefaultImpl();
          }
          // readException rethrows any exception the stub recorded; only after that is the result
          // int read.
          _reply.readException();
          _result = (0 != _reply.readInt());
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public void postMessage(BigoMessage msg) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken("sg.bigo.sdk.message.service.IServiceMessageManager");
          if (msg != null) {
            _data.writeInt(1);
            msg.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          // FLAG_ONEWAY returns without waiting and with no reply parcel, so the caller never sees
          // the outcome on the service side.
          boolean _status = remote.transact(TRANSACTION_postMessage, _data, null, FLAG_ONEWAY);
          if (!_status) {
            getDefaultImpl();
          }
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void removeBySendSeqs(long[] sendSeqs) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken("sg.bigo.sdk.message.service.IServiceMessageManager");
          // writeLongArray writes the length followed by each element, and a null array is written
          // as length -1.
          _data.writeLongArray(sendSeqs);
          boolean _status = remote.transact(TRANSACTION_removeBySendSeqs, _data, null, FLAG_ONEWAY);
          if (!_status) {
            getDefaultImpl();
          }
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void removeChats(IMChatKey[] keys) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken("sg.bigo.sdk.message.service.IServiceMessageManager");
          // The keys are written as a typed array, which the stub rebuilds with IMChatKey.CREATOR.
          _data.writeTypedArray(keys, 0);
          boolean _status = remote.transact(TRANSACTION_removeChats, _data, null, FLAG_ONEWAY);
          if (!_status) {
            getDefaultImpl();
          }
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void clearCache() throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken("sg.bigo.sdk.message.service.IServiceMessageManager");
          boolean _status = remote.transact(TRANSACTION_clearCache, _data, null, FLAG_ONEWAY);
          if (!_status) {
            getDefaultImpl();
          }
        } finally {
          _data.recycle();
        }
      }
    }

    public static IServiceMessageManager getDefaultImpl() {
      return null;
    }

    /**
     * Codes are consecutive offsets from FIRST_CALL_TRANSACTION. Inserting or reordering an entry
     * changes the code for every later call, so both processes must share this list.
     */
    static final int TRANSACTION_notifyStart = (FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_sendMessage = (FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_sendMessageWithListener = (FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_resendMessage = (FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_postMessage = (FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_postMessages = (FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_removeBySendSeqs = (FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_removeChats = (FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_clearCache = (FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_getService = (FIRST_CALL_TRANSACTION + 9);
  }

}
