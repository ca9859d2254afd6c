/*
 * Process-wide fan-out point for group chat events. It implements the listener interfaces it
 * dispatches, so one instance can be registered upstream and forward each event to every live
 * listener it holds. Listeners are held through weak references, so they can be collected without
 * unregistering, and references found cleared are dropped during the next pass over the list.
 * Every read and write of the two lists happens inside a runnable given to
 * ThreadUtils.runOnMainThread, which keeps the plain LinkedLists consistent without locks.
 */
package im.groupchat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.log.LogFacade;
import app.util7.ThreadUtils;

import sg.bigo.sdk.message.datatype.BigoMessage;

public class GroupChatListenerManager implements GroupChatListener, ControlMessageListener {

    /**
     * An entry whose listener has been collected is removed the next time an event is dispatched.
     */
    private final LinkedList<WeakReference<GroupChatListener>> groupChatListeners = new LinkedList<>();
    private final LinkedList<WeakReference<ControlMessageListener>> controlListeners = new LinkedList<>();

    public static GroupChatListenerManager getInstance() {
        return GroupChatListenerManagerHolder.getInstance();
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization runs once even under concurrent first calls.
     */
    private static class GroupChatListenerManagerHolder {
        private static final GroupChatListenerManager INSTANCE = new GroupChatListenerManager();

        public static GroupChatListenerManager getInstance() {
            return INSTANCE;
        }
    }

    private GroupChatListenerManager() {
    }

    @Override
    public void onGroupListChanged() {
        LogFacade.info("imsdk-group","GroupChatListenerManager#onGroupListChanged: ");
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Cleared references are gathered and removed after the loop, because removing
                // from the LinkedList inside the for-each would throw
                // ConcurrentModificationException.
                List<WeakReference<GroupChatListener>> removes = new ArrayList<>();
                for (WeakReference<GroupChatListener> weakRef : groupChatListeners) {
                    if (weakRef.get() == null) {
                        removes.add(weakRef);
                        continue;
                    }
                    weakRef.get().onGroupListChanged();
                }
                if (!removes.isEmpty()) {
                    groupChatListeners.removeAll(removes);
                }
            }
        });
    }

    @Override
    public void onGroupInfoChanged(final long sessionId) {
        LogFacade.info("imsdk-group","GroupChatListenerManager#onGroupInfoChanged: sessionId = " + sessionId);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<GroupChatListener>> removes = new ArrayList<>();
                for (WeakReference<GroupChatListener> weakRef : groupChatListeners) {
                    if (weakRef.get() == null) {
                        removes.add(weakRef);
                        continue;
                    }
                    weakRef.get().onGroupInfoChanged(sessionId);
                }
                if (!removes.isEmpty()) {
                    groupChatListeners.removeAll(removes);
                }
            }
        });
    }

    @Override
    public void onGroupMemberChanged(final long sessionId) {
        LogFacade.info("imsdk-group","GroupChatListenerManager#onGroupMemberChanged: sessionId = " + sessionId);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<GroupChatListener>> removes = new ArrayList<>();
                for (WeakReference<GroupChatListener> weakRef : groupChatListeners) {
                    if (weakRef.get() == null) {
                        removes.add(weakRef);
                        continue;
                    }
                    weakRef.get().onGroupMemberChanged(sessionId);
                }
                if (!removes.isEmpty()) {
                    groupChatListeners.removeAll(removes);
                }
            }
        });
    }

    /**
     * A null listener is ignored; otherwise the listener is added only if no entry already refers
     * to the same object, and the same pass prunes cleared references.
     */
    public void addControlListener(final ControlMessageListener listener) {
        if (listener == null) {
            return;
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                boolean exist = false;
                List<WeakReference<ControlMessageListener>> removes = new ArrayList<>();
                for (WeakReference<ControlMessageListener> weakRef : controlListeners) {
                    if (weakRef.get() == null) {
                        removes.add(weakRef);
                        continue;
                    }
                    if (weakRef.get() == listener) {
                        exist = true;
                    }
                }
                if (!exist) {
                    controlListeners.add(new WeakReference<>(listener));
                    LogFacade.info("imsdk-group", "GroupChatListenerManager#add: IMControl listener add");
                }
                if (!removes.isEmpty()) {
                    controlListeners.removeAll(removes);
                }
            }
        });
    }

    @Override
    public void onReceiveSignalMessage(final long sessionId, final BigoMessage message) {
        // The session id and message are captured by the runnable, so listeners receive them
        // inside the main-thread runnable rather than on the caller's thread.
        LogFacade.info("imsdk-group", "GroupChatListenerManager#onReceiveGroupSignalMessage: sessionId = " + sessionId + ", msg = " + message);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<ControlMessageListener>> removes = new ArrayList<>();
                for (WeakReference<ControlMessageListener> weakRef : controlListeners) {
                    if (weakRef.get() == null) {
                        removes.add(weakRef);
                        continue;
                    }
                    weakRef.get().onReceiveSignalMessage(sessionId, message);
                }
                if (!removes.isEmpty()) {
                    controlListeners.removeAll(removes);
                }
            }
        });
    }
}
