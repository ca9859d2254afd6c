/*
 * Receives Binder transactions for group creation, attribute and member changes, and dissolving a
 * group. The Stub constructor registers the object under a fixed descriptor string. onTransact
 * then checks each caller's interface token, reads the arguments in the order the sender wrote
 * them, wraps the listener binder through that listener's asInterface, and calls the matching
 * method. Codes 1 to 6 write nothing into reply, so the caller gets no result from the transaction
 * itself and receives outcomes only through the listener it passed. Codes the switch does not
 * match fall through to Binder's default handling.
 */
package app.groupchat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import im.groupchat.CreateGroupListener;
import im.groupchat.GroupUpdateListener;

/**
 * Binder interface whose Stub unpacks incoming transactions and forwards them to
 * ServiceGroupChatManager.
 */
public interface IGroupChatManager extends IInterface {

    /**
     * Must be subclassed. The constructor ties the descriptor to this object, so a lookup with
     * that descriptor in the same process can return it directly.
     */
    public abstract class Stub extends Binder implements IGroupChatManager {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            attachInterface(this, "sg.bigo.sdk.groupchat.service.IServiceGroupChatManager");
        }

        /**
         * The stub is itself the Binder, so it returns itself.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returning true marks a transaction as handled. The caller's sending order must match
         * each case's read order exactly, or the arguments are misread.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This must equal the string passed to attachInterface. enforceInterface throws
            // SecurityException when the caller's token differs.
            String descriptor = "sg.bigo.sdk.groupchat.service.IServiceGroupChatManager";
            switch (code) {
                // Answers interface queries with the descriptor; no other case writes to reply.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                // Code 1 reads String, String, List and a CreateGroupListener binder, then calls
                // createGroup. Every case casts this to ServiceGroupChatManager, so no other subclass
                // can serve these calls.
                case 0x00000001: {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    java.util.List<Long> _arg2;
                    // The stub's own class loader is used to unmarshal the list elements.
                    ClassLoader cl = this.getClass().getClassLoader();
                    _arg2 = data.readArrayList(cl);
                    CreateGroupListener _arg3;
                    // Turns the received strong binder into a CreateGroupListener so the service
                    // can call back the sender.
                    _arg3 = CreateGroupListener.CreateGroupListenerStub.asInterface(data.readStrongBinder());
                    ((ServiceGroupChatManager) this).createGroup(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                // Code 2 reads a long, a Map, an int and a listener binder, then calls
                // updateGroupAttr.
                case 0x00000002: {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.util.Map _arg1;
                    ClassLoader cl = this.getClass().getClassLoader();
                    // readHashMap yields a raw map, so its key and value types are not checked
                    // here.
                    _arg1 = data.readHashMap(cl);
                    int _arg2;
                    _arg2 = data.readInt();
                    GroupUpdateListener _arg3;
                    _arg3 = GroupUpdateListener.GroupUpdateListenerStub.asInterface(data.readStrongBinder());
                    ((ServiceGroupChatManager) this).updateGroupAttr(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                // Code 3 has the same layout as code 2 but calls sendMemberOperation.
                case 0x00000003: {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.util.Map _arg1;
                    ClassLoader cl = this.getClass().getClassLoader();
                    _arg1 = data.readHashMap(cl);
                    int _arg2;
                    _arg2 = data.readInt();
                    GroupUpdateListener _arg3;
                    _arg3 = GroupUpdateListener.GroupUpdateListenerStub.asInterface(data.readStrongBinder());
                    ((ServiceGroupChatManager) this).sendMemberOperation(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                // Code 4 reads a long, a List, an int and a listener binder, then calls
                // addMembers.
                case 0x00000004: {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.util.List _arg1;
                    ClassLoader cl = this.getClass().getClassLoader();
                    _arg1 = data.readArrayList(cl);
                    int _arg2;
                    _arg2 = data.readInt();
                    GroupUpdateListener _arg3;
                    _arg3 = GroupUpdateListener.GroupUpdateListenerStub.asInterface(data.readStrongBinder());
                    ((ServiceGroupChatManager) this).addMembers(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                // Code 5 has the same layout as code 4 but calls removeMembers.
                case 0x00000005: {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    java.util.List _arg1;
                    ClassLoader cl = this.getClass().getClassLoader();
                    _arg1 = data.readArrayList(cl);
                    int _arg2;
                    _arg2 = data.readInt();
                    GroupUpdateListener _arg3;
                    _arg3 = GroupUpdateListener.GroupUpdateListenerStub.asInterface(data.readStrongBinder());
                    ((ServiceGroupChatManager) this).removeMembers(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                // Code 6 reads only a long and a listener binder before calling dissolveGroup.
                case 0x00000006: {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    _arg0 = data.readLong();
                    GroupUpdateListener _arg1;
                    _arg1 = GroupUpdateListener.GroupUpdateListenerStub.asInterface(data.readStrongBinder());
                    ((ServiceGroupChatManager) this).dissolveGroup(_arg0, _arg1);
                    return true;
                }
            }
            // Binder's default handles its own system codes and returns false for anything else.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
