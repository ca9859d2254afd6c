/*
 * Routes push traffic in both directions. Downstream messages are fanned out to callbacks
 * registered by key, and upstream messages go through the PushSdk2 upstream channel, with their
 * acks passed on to ack listeners. Upstream sends made before stop() marks the dispatcher
 * initialized are held in a lazily created MessageCache, and stop() flushes it. If the flush does
 * not come in time, a timer in the cache answers every still-queued message with an error ack.
 * Callback dispatch and ack delivery both run as DelayedTaskRunner tasks rather than on the
 * calling thread.
 */
package app.push;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import app.push.downstream.CallbackKey;
import app.push.downstream.PushCallback;
import app.push.downstream.PushMessageBase;
import app.util4.DelayedTaskRunner;
import push2.AckListener;
import push2.PushAck;
import push2.PushAckImpl;
import push2.PushMsg;
import push2.UpstreamManager;
import push2.UpstreamListener;

/**
 * <p>Base {@link app.push.downstream.PushDispatcher} implementation.
 * A {@link MessageCache} instance is created when an upstream message is sent
 * while the dispatcher has not been initialized yet.</p>
 *
 */
public abstract class PushDispatcher implements app.push.downstream.PushDispatcher,
        UpstreamListener {

    /**
     * One HashSet per key, so registering the same callback twice under one key stores it once.
     */
    private Map<CallbackKey, Set<PushCallback>> callbacks;
    private List<AckListener> ackCallbacks;
    /**
     * Created lazily on the first upstream send made before stop(); volatile so the flush in
     * stop() sees an instance created on the sending thread.
     */
    private volatile MessageCache protocolCache;
    /**
     * Set to true by stop() when upstream is enabled; while it is false, upstream sends are cached
     * instead of sent.
     */
    private AtomicBoolean initialized;

    public PushDispatcher() {
        callbacks = new HashMap<>(4);
        ackCallbacks = new ArrayList<>();
        initialized = new AtomicBoolean(false);
    }

    @Override
    public synchronized void register(CallbackKey key, PushCallback callback) {
        if (key == null) {
            throw new IllegalArgumentException("key should not be null");
        }
        if (callback == null) {
            throw new IllegalArgumentException("callback should not be null");
        }

        Set<PushCallback> callbackSet = callbacks.get(key);
        if (callbackSet == null) {
            callbackSet = new HashSet<>();
        }
        callbackSet.add(callback);
        callbacks.put(key, callbackSet);
    }

    @Override
    public void deliver(@NonNull final PushMessageBase msg, boolean local, boolean remote) {
        // Only the local flag is consulted; with local false nothing is dispatched here.
        if (local) {
            DelayedTaskRunner.post(new Runnable() {
                @Override
                public void run() {
                        Log.d("bigo-push", "[receive] >> dispatch callbacks=" + callbacks);
                        // Dispatch down-stream message to the specific callback.
                        CallbackKey key = new CallbackKey(msg.getType(), msg.getSubType());
                        // The message's own key is passed to every callback, so handlers reached
                        // through a broader key still see the exact type and subtype.
                        CallbackKey firstKey = key;
                        Set<PushCallback> list = callbacks.get(key);
                        if (list != null) {
                            for (PushCallback cb : list) {
                                if (cb != null) {
                                    Log.d("bigo-push", "[receive] >> dispatch key=" + key + ", callback=" + cb);
                                    PushMessageBase.dispatch(cb, firstKey, key, msg,
                                            PushSdk2.isUiProcess(), true);
                                }
                            }
                        }
                        // If the key is not type-only, also dispatch to the type-only key.
                        if (!key.isTypeOnly()) {
                            // Example: a message of type 3, subtype 5 reaches callbacks under
                            // (3,5), then those under the type-only key for 3, then those under
                            // ANY; a callback registered under more than one of these keys is
                            // called once per key.
                            key = key.toTypeKey();
                            list = callbacks.get(key);
                            if (list != null) {
                                for (PushCallback cb : list) {
                                    if (cb != null) {
                                        Log.d("bigo-push", "[receive] >> dispatch key=" + key + ", callback=" + cb);
                                        PushMessageBase.dispatch(cb, firstKey, key, msg,
                                                PushSdk2.isUiProcess(), true);
                                    }
                                }
                            }
                        }
                        // If the original key is not the wildcard, also dispatch to the wildcard key.
                        if (!firstKey.isWildcard()) {
                            // Skipped when the message's own key is already the wildcard.
                            key = CallbackKey.ANY;
                            list = callbacks.get(key);
                            if (list != null) {
                                for (PushCallback cb : list) {
                                    if (cb != null) {
                                        Log.d("bigo-push", "[receive] >> dispatch key=" + key + ", callback=" + cb);
                                        PushMessageBase.dispatch(cb, firstKey, key, msg,
                                                PushSdk2.isUiProcess(), true);
                                    }
                                }
                            }
                        }
                }
            });
        }
    }

    @Override
    public void sendMessage(@NonNull PushMsg msg) {
        // Returns early when the message was cached, and throws IllegalStateException if upstream
        // is disabled; once initialized, the upstream channel must be an UpstreamManager or the
        // cast fails.
        if (!checkInitializedOrCache(msg)) {
            return;
        }

        UpstreamManager sender = (UpstreamManager) PushSdk2.getInstance().getUpstreamChannel();
        sender.sendUpstream(msg);
    }

    @Override
    public synchronized void onAck(@NonNull final PushAckImpl ack) {
        if (isReservedAck(ack)) {
            return;
        }

        DelayedTaskRunner.post(new Runnable() {
            @Override
            public void run() {
                for (AckListener listener : ackCallbacks) {
                    PushSdk2.logDebug("bigo-push", "[ack] >> dispatchAck: callback=" + listener +
                            ", ack=" + ack);
                    try {
                        listener.onAck(ack);
                    } catch (Throwable t) {
                        PushSdk2.logError("bigo-push", "[ack] >> dispatchAck: callback exception." + t);
                    }
                }
            }
        });
    }

    /**
     * set {@link #initialized} to {@code TRUE} and cached messages will be sent out
     */
    @Override
    public void stop() {
        if (PushSdk2.isUpstreamEnabled()) {
            // getAndSet makes the flush happen only on the first false-to-true transition, and
            // repeated calls just log. Setting the flag before flushing matters:
            // sendCachedMessages re-sends through sendMessage, which must now pass
            // checkInitializedOrCache rather than enqueue back into the cache being flushed.
            boolean oldValue = initialized.getAndSet(true);
            PushSdk2.logInfo("bigo-push", "setInitialized old=" + oldValue);

            if (!oldValue && protocolCache != null) {
                protocolCache.sendCachedMessages();
            }
        } else {
            PushSdk2.logInfo("bigo-push", "setInitialized: upstream is not enabled.");
            // With upstream disabled the flag is forced back to false, and later sends throw in
            // checkInitializedOrCache.
            initialized.set(false);
        }
    }

    /**
     * Returns true when the caller may send now. Returns false after handing the message to the
     * cache, which is created on first use and answers with an error ack if its caching window has
     * already closed.
     */
    protected boolean checkInitializedOrCache(PushMsg msg) {
        if (PushSdk2.isUpstreamEnabled()) {
            if (!this.isInitialized()) {// 没有上线，缓存消息
                PushSdk2.logInfo("bigo-push", "#checkInitialized not init, cache msg=" + msg);
                if (protocolCache == null) {
                    protocolCache = new MessageCache(this);
                }
                protocolCache.enqueue(msg);
                return false;
            }
        } else {
            PushSdk2.logError("bigo-push", "#checkInitialized, upstream is not enabled.");
            throw new IllegalStateException("upstream is not enabled");
        }
        return true;
    }

    private synchronized boolean isInitialized() {
        return initialized.get();
    }

    private void sendErrorAck(final int errorCode, final PushMsg msg) {
        // The error ack goes through onAck on a posted task, so it reaches ack listeners the same
        // way a real ack does, reserved-ack filter included.
        final PushAckImpl errorAck = PushAckImpl.fromMsgError(msg, errorCode);
        DelayedTaskRunner.post(new Runnable() {
            @Override
            public void run() {
                onAck(errorAck);
            }
        });
    }

    private boolean isReservedAck(@NonNull PushAck ack) {
        // Acks of type 1 with subtype 10000 or 10001 count as reserved and never reach ack
        // listeners; the argument must be a PushAckImpl or the casts throw.
        if ((((PushAckImpl) ack).getSubType() == 10000
                && ((PushAckImpl) ack).getType() == 1)
                ||
                (((PushAckImpl) ack).getSubType() == 10001
                        && ((PushAckImpl) ack).getType() == 1)) {
            Log.v("bigo-push", "#checkReservedAck " + ack);
            return true;
        }
        return false;
    }


    /**
     * A cache for upstream messages sent before initialization.
     */
    private static class MessageCache {

        /**
         * Guards messages and caching. The timeout task, enqueue and the flush all hold it, so a
         * message is either queued before the window closes or answered with an error ack after
         * it.
         */
        private final Object lock;
        /**
         * True from construction until the timeout fires or the cache is flushed, and never set
         * back to true, so one cache serves a single window.
         */
        private volatile boolean caching;
        @NonNull
        private final List<PushMsg> messages;
        @NonNull
        private final WeakReference<PushDispatcher> dispatcherRef;
        @NonNull
        private final Runnable timeoutTask;
        @Nullable
        private volatile ScheduledFuture timeoutFuture;

        MessageCache(@NonNull PushDispatcher dispatcher) {
            lock = new Object();
            caching = true;

            dispatcherRef = new WeakReference<>(dispatcher);
            messages = new ArrayList<>();
            // Runs after the 10000 delay, which the log calls 10s, unless a flush cancelled it
            // first. It closes the window, reports error 107 with the message count, sends an
            // error ack for each queued message and empties the queue.
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        caching = false;
                        PushSdk2.logError("bigo-push", "cache message not be send in 10s");
                        PushSdk2.reportError(107,
                                String.valueOf(messages.size()));

                        if (dispatcherRef.get() != null) {
                            PushDispatcher sender = dispatcherRef.get();
                            for (PushMsg msg : messages) {
                                if (msg != null) {
                                    PushSdk2.logError("bigo-push", "#sendUpstream not init, " + msg);
                                    sender.sendErrorAck(1001, msg);
                                }
                            }
                        }
                        messages.clear();
                    }
                }
            };
            timeoutFuture = DelayedTaskRunner.postDelayed(timeoutTask,
                    10000L);
        }

        private void enqueue(@NonNull PushMsg msg) {
            synchronized (lock) {
                // Once the window is closed, new messages are not queued; each one gets an error
                // ack at once.
                if (!caching) {
                    PushSdk2.logError("bigo-push", "#sendUpstream can not cache, " + msg);
                    PushDispatcher sender = dispatcherRef.get();
                    // Callback with error code 1001
                    if (sender != null) {
                        sender.sendErrorAck(1001, msg);
                    }
                } else {
                    messages.add(msg);
                }
            }
        }

        /**
         * Invoked by {@link PushDispatcher#stop()}; sends the cached messages immediately.
         */
        private void sendCachedMessages() {
            synchronized (lock) {
                // Cancelling the timeout keeps it from acking messages this flush is about to
                // send. A timeout that has already taken the lock makes this flush wait and then
                // find an empty queue.
                ScheduledFuture future = timeoutFuture;
                timeoutFuture = null;
                if (future != null) {
                    future.cancel(true);
                }
                caching = false;
                final int size = messages.size();
                PushSdk2.logInfo("bigo-push", "#sendCacheMessage size=" + size);
                // More than 10 queued messages is reported as error 106 with the count, but all of
                // them are still sent.
                if (size > 10) {
                    PushSdk2.reportError(106, String.valueOf(size));
                }
                if (dispatcherRef.get() != null) {
                    PushDispatcher sender = dispatcherRef.get();
                    for (PushMsg msg : messages) {
                        if (msg != null) {
                            // stop() has already set initialized, so sendMessage goes straight to
                            // the upstream channel instead of coming back into this cache.
                            sender.sendMessage(msg);
                        }
                    }
                }
                messages.clear();
            }
        }

    }
}
