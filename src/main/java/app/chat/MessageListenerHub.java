/*
 * Fans out message and chat events to any number of MessageListener objects that it holds through
 * weak references, while acting itself as a single MessageListener. Callers register with
 * addListener and unregister with removeListener. Each event method posts a task through
 * ThreadUtils.runOnMainThread; that task walks the shared listeners list in order and forwards the
 * same arguments to every listener still reachable. Registration, removal and delivery touch the
 * list only inside those posted tasks, and each task prunes references whose listener was
 * garbage-collected. Because only weak references are kept, a listener must be strongly held
 * elsewhere to keep getting events.
 */
package app.chat;

import androidx.annotation.UiThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.util7.ThreadUtils;

import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.datatype.BigoMessage;

public class MessageListenerHub implements MessageListener {
    /**
     * Eagerly created shared hub, and getInstance returns this same object, so every caller
     * registers with and receives events from one list.
     */
    public final static MessageListenerHub instance = new MessageListenerHub();
    public static MessageListenerHub getInstance(){
        return instance;
    }

    /**
     * Registered listeners in delivery order, head first. Entries are weak, so the hub never keeps
     * a listener alive. An entry whose referent was collected stays in the list until the next
     * add, remove or dispatch task prunes it.
     */
    public LinkedList<WeakReference<MessageListener>> listeners = new LinkedList<>();

    /**
     * <p>注册message监听器</p>
     */
    @UiThread
    public void addListener(MessageListener listener, boolean firstPos){
        // A null listener is dropped before any task is posted, so it never reaches the list.
        if(listener == null){
            return;
        }
        // The check and insert below run in a task handed to ThreadUtils.runOnMainThread, so they
        // see the list as it stands when that task runs.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Duplicates are found by identity (==), not equals, so two distinct but equal
                // listener objects are both registered. Re-adding the same object keeps its old
                // position even if firstPos is true. Example: with [A, B], addListener(C, true)
                // gives [C, A, B], and a later addListener(A, true) leaves it unchanged.
                boolean exist = false;
                // Cleared entries are collected here and removed after the loop, because
                // structurally changing a LinkedList while a for-each iterates over it throws
                // ConcurrentModificationException.
                List<WeakReference<MessageListener>> removes = new ArrayList<>();
                for(WeakReference<MessageListener> weakRef : listeners){
                    if(weakRef.get() == null){
                        removes.add(weakRef);
                        continue;
                    }
                    if(weakRef.get() == listener ){
                        exist = true;
                    }
                }
                if(!exist){
                    // firstPos puts the new listener at the head, so it is notified before every
                    // listener already registered; otherwise it goes to the tail and is notified
                    // last.
                    if(firstPos){
                        listeners.addFirst(new WeakReference<>(listener));
                    }else{
                        listeners.add(new WeakReference(listener));
                    }
                }
                // removeAll matches WeakReference objects by identity, so only the exact cleared
                // entries gathered above are taken out.
                if (!removes.isEmpty()) {
                    listeners.removeAll(removes);
                }
            }
        });
    }

    /**
     * 解注册message监听器
     */
    @UiThread
    public void removeListener(MessageListener listener){
        // Null is ignored here, as in addListener.
        if(listener == null){
            return;
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<MessageListener>> removes = new ArrayList<>();
                for(WeakReference<MessageListener> weakRef: listeners){
                    // The matching entry and any entry whose listener was collected are dropped in
                    // one pass, so removing a listener that was never added just prunes cleared
                    // entries. Example: [A, cleared, B] with removeListener(A) leaves [B].
                    if(weakRef.get() == null || weakRef.get() == listener){
                        removes.add(weakRef);
                    }
                }
                if (!removes.isEmpty()) {
                    listeners.removeAll(removes);
                }
            }
        });
    }

    /**
     * Each event method below follows one pattern: post a task, call the same method on every live
     * listener in list order, then prune cleared entries. Example: with [A, cleared, B],
     * onAllChatsChanged calls A and then B, and leaves [A, B].
     */
    @Override
    public void onAllChatsChanged() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<MessageListener>> removes = new ArrayList<>();
                for(WeakReference<MessageListener> weakRef : listeners){
                    if(weakRef.get() == null){
                        removes.add(weakRef);
                    }else{
                        weakRef.get().onAllChatsChanged();
                    }
                }
                if (!removes.isEmpty()) {
                    listeners.removeAll(removes);
                }
            }
        });
    }

    /**
     * The all flag and the chats list are passed on unchanged. Every listener receives the same
     * List object, so a change one listener makes to it is seen by listeners later in the order.
     */
    @Override
    public void onChatsCleared(boolean all, List<IMChatKey> chats) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<MessageListener>> removes = new ArrayList<>();
                for(WeakReference<MessageListener> weakRef : listeners){
                    if(weakRef.get() == null){
                        removes.add(weakRef);
                    }else{
                        weakRef.get().onChatsCleared(all,chats);
                    }
                }
                if (!removes.isEmpty()) {
                    listeners.removeAll(removes);
                }
            }
        });
    }

    /**
     * chatKey and changedType are captured by the posted task and forwarded as given; this hub
     * does not inspect changedType.
     */
    @Override
    public void onChatStatusChanged(IMChatKey chatKey, int changedType) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<MessageListener>> removes = new ArrayList<>();
                for(WeakReference<MessageListener> weakRef : listeners){
                    if(weakRef.get() == null){
                        removes.add(weakRef);
                    }else{
                        weakRef.get().onChatStatusChanged(chatKey,changedType);
                    }
                }
                if (!removes.isEmpty()) {
                    listeners.removeAll(removes);
                }
            }
        });
    }

    /**
     * All three arguments are forwarded as captured, and a null changedKey or changedValue is
     * passed straight through, since nothing here checks them.
     */
    @Override
    public void onChatExtraChanged(IMChatKey chatKey, String changedKey, String changedValue) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<MessageListener>> removes = new ArrayList<>();
                for(WeakReference<MessageListener> weakRef : listeners){
                    if(weakRef.get() == null){
                        removes.add(weakRef);
                    }else{
                        weakRef.get().onChatExtraChanged(chatKey,changedKey,changedValue);
                    }
                }
                if (!removes.isEmpty()) {
                    listeners.removeAll(removes);
                }
            }
        });
    }

    /**
     * The same Map instance reaches every listener in turn; the hub neither copies nor filters it.
     */
    @Override
    public void onMessagesCached(Map<IMChatKey, List<BigoMessage>> messages) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<MessageListener>> removes = new ArrayList<>();
                for(WeakReference<MessageListener> weakRef : listeners){
                    if(weakRef.get() == null){
                        removes.add(weakRef);
                    }else{
                        weakRef.get().onMessagesCached(messages);
                    }
                }
                if (!removes.isEmpty()) {
                    listeners.removeAll(removes);
                }
            }
        });
    }

    /**
     * Listeners read the map when the posted task runs, so if that task runs later they see any
     * change the caller made to the map after this call.
     */
    @Override
    public void onChatUnreadChanged(Map<IMChatKey, BigoMessage> messages) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<MessageListener>> removes = new ArrayList<>();
                for(WeakReference<MessageListener> weakRef : listeners){
                    if(weakRef.get() == null){
                        removes.add(weakRef);
                    }else{
                        weakRef.get().onChatUnreadChanged(messages);
                    }
                }
                if (!removes.isEmpty()) {
                    listeners.removeAll(removes);
                }
            }
        });
    }

    /**
     * Listeners nearer the head of the list, such as those added with firstPos true, see each
     * recalled batch before the others do.
     */
    @Override
    public void onMessagesRecalled(List<BigoMessage> messages) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<MessageListener>> removes = new ArrayList<>();
                for(WeakReference<MessageListener> weakRef : listeners){
                    if(weakRef.get() == null){
                        removes.add(weakRef);
                    }else{
                        weakRef.get().onMessagesRecalled(messages);
                    }
                }
                if (!removes.isEmpty()) {
                    listeners.removeAll(removes);
                }
            }
        });
    }

    /**
     * As in every dispatch here, an exception thrown by one listener leaves the loop. Later
     * listeners then miss this event, and the cleared entries found so far are not pruned.
     */
    @Override
    public void onMessagesRead(List<BigoMessage> messages) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<MessageListener>> removes = new ArrayList<>();
                for(WeakReference<MessageListener> weakRef : listeners){
                    if(weakRef.get() == null){
                        removes.add(weakRef);
                    }else{
                        weakRef.get().onMessagesRead(messages);
                    }
                }
                if (!removes.isEmpty()) {
                    listeners.removeAll(removes);
                }
            }
        });
    }

    /**
     * Batch form that forwards the whole list; onMessageUpdated further down carries a single
     * message and is dispatched through its own task.
     */
    @Override
    public void onMessagesUpdated(List<BigoMessage> messages) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<MessageListener>> removes = new ArrayList<>();
                for(WeakReference<MessageListener> weakRef : listeners){
                    if(weakRef.get() == null){
                        removes.add(weakRef);
                    }else{
                        weakRef.get().onMessagesUpdated(messages);
                    }
                }
                if (!removes.isEmpty()) {
                    listeners.removeAll(removes);
                }
            }
        });

    }

    /**
     * Failed messages are forwarded without retry or change, and what to do with them is left to
     * each listener.
     */
    @Override
    public void onMessagesFailed(List<BigoMessage> messages) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<MessageListener>> removes = new ArrayList<>();
                for(WeakReference<MessageListener> weakRef : listeners){
                    if(weakRef.get() == null){
                        removes.add(weakRef);
                    }else{
                        weakRef.get().onMessagesFailed(messages);
                    }
                }
                if (!removes.isEmpty()) {
                    listeners.removeAll(removes);
                }
            }
        });
    }

    /**
     * Pruning happens only after every live listener has been called, so cleared entries stay in
     * place during the loop and are simply skipped.
     */
    @Override
    public void onMessagesDeleted(List<BigoMessage> messages) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<MessageListener>> removes = new ArrayList<>();
                for(WeakReference<MessageListener> weakRef : listeners){
                    if(weakRef.get() == null){
                        removes.add(weakRef);
                    }else{
                        weakRef.get().onMessagesDeleted(messages);
                    }
                }
                if (!removes.isEmpty()) {
                    listeners.removeAll(removes);
                }
            }
        });
    }

    /**
     * The reference is checked again when the listener is invoked, so a listener collected between
     * two events is skipped rather than called.
     */
    @Override
    public void onMessagesAdded(List<BigoMessage> messages) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<MessageListener>> removes = new ArrayList<>();
                for(WeakReference<MessageListener> weakRef : listeners){
                    if(weakRef.get() == null){
                        removes.add(weakRef);
                    }else{
                        weakRef.get().onMessagesAdded(messages);
                    }
                }
                if (!removes.isEmpty()) {
                    listeners.removeAll(removes);
                }
            }
        });
    }

    /**
     * The chat key and its messages travel together to each listener, in the same order as the
     * list.
     */
    @Override
    public void onChatMessagesAppended(IMChatKey chatKey, List<BigoMessage> messages) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<MessageListener>> removes = new ArrayList<>();
                for(WeakReference<MessageListener> weakRef : listeners){
                    if(weakRef.get() == null){
                        removes.add(weakRef);
                    }else{
                        weakRef.get().onChatMessagesAppended(chatKey, messages);
                    }
                }
                if (!removes.isEmpty()) {
                    listeners.removeAll(removes);
                }
            }
        });
    }

    /**
     * Same shape as onChatMessagesAppended; the two differ only in which listener method is
     * called.
     */
    @Override
    public void onChatMessagesLoaded(IMChatKey chatKey, List<BigoMessage> messages) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<MessageListener>> removes = new ArrayList<>();
                for(WeakReference<MessageListener> weakRef : listeners){
                    if(weakRef.get() == null){
                        removes.add(weakRef);
                    }else{
                        weakRef.get().onChatMessagesLoaded(chatKey, messages);
                    }
                }
                if (!removes.isEmpty()) {
                    listeners.removeAll(removes);
                }
            }
        });
    }

    /**
     * The hub keeps no state besides listeners, so it keeps no record of messages in this sending
     * state, and a listener registered later does not receive earlier batches.
     */
    @Override
    public void onMessagesSending(List<BigoMessage> messages) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<MessageListener>> removes = new ArrayList<>();
                for(WeakReference<MessageListener> weakRef : listeners){
                    if(weakRef.get() == null){
                        removes.add(weakRef);
                    }else{
                        weakRef.get().onMessagesSending(messages);
                    }
                }
                if (!removes.isEmpty()) {
                    listeners.removeAll(removes);
                }
            }
        });
    }

    /**
     * chatKeys is forwarded unchanged, and an empty list is still delivered to every listener,
     * because nothing here checks its size.
     */
    @Override
    public void onChatsDeleted(List<IMChatKey> chatKeys) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<MessageListener>> removes = new ArrayList<>();
                for(WeakReference<MessageListener> weakRef : listeners){
                    if(weakRef.get() == null){
                        removes.add(weakRef);
                    }else{
                        weakRef.get().onChatsDeleted(chatKeys);
                    }
                }
                if (!removes.isEmpty()) {
                    listeners.removeAll(removes);
                }
            }
        });
    }

    /**
     * The event carries no data, but its task still prunes cleared entries like the others.
     */
    @Override
    public void onSyncCompleted() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<MessageListener>> removes = new ArrayList<>();
                for(WeakReference<MessageListener> weakRef : listeners){
                    if(weakRef.get() == null){
                        removes.add(weakRef);
                    }else{
                        weakRef.get().onSyncCompleted();
                    }
                }
                if (!removes.isEmpty()) {
                    listeners.removeAll(removes);
                }
            }
        });
    }

    /**
     * deleteAll and chatKeys are forwarded as given, with the same unchecked pass-through as
     * onChatsCleared.
     */
    @Override
    public void onChatsRemoved(boolean deleteAll, List<IMChatKey> chatKeys) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<MessageListener>> removes = new ArrayList<>();
                for(WeakReference<MessageListener> weakRef : listeners){
                    if(weakRef.get() == null){
                        removes.add(weakRef);
                    }else{
                        weakRef.get().onChatsRemoved(deleteAll, chatKeys);
                    }
                }
                if (!removes.isEmpty()) {
                    listeners.removeAll(removes);
                }
            }
        });
    }

    /**
     * message is declared final so the anonymous Runnable can capture it under older Java rules;
     * the other methods rely on their parameters being effectively final instead.
     */
    @Override
    public void onMessageUpdated(final BigoMessage message) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<MessageListener>> removes = new ArrayList<>();
                for(WeakReference<MessageListener> weakRef : listeners){
                    if(weakRef.get() == null){
                        removes.add(weakRef);
                    }else{
                        weakRef.get().onMessageUpdated(message);
                    }
                }
                if (!removes.isEmpty()) {
                    listeners.removeAll(removes);
                }
            }
        });
    }

    /**
     * Single-message counterpart of the batch events, and a null message is forwarded to listeners
     * as is.
     */
    @Override
    public void onMessageSent(final BigoMessage message) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<MessageListener>> removes = new ArrayList<>();
                for(WeakReference<MessageListener> weakRef : listeners){
                    if(weakRef.get() == null){
                        removes.add(weakRef);
                    }else{
                        weakRef.get().onMessageSent(message);
                    }
                }
                if (!removes.isEmpty()) {
                    listeners.removeAll(removes);
                }
            }
        });
    }
}
