/*
 * Routes push dispatch and upstream send calls either to an injected delegate or to the inherited
 * app.push.PushDispatcher behaviour. register and deliver use dispatchDelegate, while stop,
 * sendMessage and onAck use sendDelegate, and a null delegate falls back to super. PushSdk2 owns
 * one instance, hands it out as both its dispatcher and its upstream sender, and sets the
 * delegates from init2.
 */
package app.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.push.downstream.CallbackKey;
import app.push.downstream.PushCallback;
import app.push.downstream.PushDispatcher;
import app.push.downstream.PushMessageBase;
import push2.PushAckImpl;
import push2.PushMsg;
import push2.UpstreamListener;

public class DelegatingPushRouter extends app.push.PushDispatcher {

    @Nullable
    public volatile PushDispatcher dispatchDelegate;

    @Nullable
    public volatile UpstreamListener sendDelegate;

    /**
     * Setting null restores the inherited behaviour for later calls, but a call that has already
     * read the old delegate still finishes on it.
     */
    public synchronized void setDispatchDelegate(@Nullable PushDispatcher dispatchDelegate) {
        this.dispatchDelegate = dispatchDelegate;
    }

    public synchronized void setSendDelegate(@Nullable UpstreamListener sendDelegate) {
        this.sendDelegate = sendDelegate;
    }

    @Override
    public void register(CallbackKey key, PushCallback callback) {
        // A null callback is dropped silently and reaches neither the delegate nor super.
        if (callback == null) {
            return;
        }
        PushDispatcher delegate;
        // The delegate is copied to a local under the lock, so a concurrent setter cannot switch
        // targets between the null check and the call.
        synchronized (this) {
            delegate = dispatchDelegate;
        }
        if (delegate != null) {
            delegate.register(key, callback);
        } else {
            super.register(key, callback);
        }
    }

    @Override
    public void deliver(@NonNull PushMessageBase msg, boolean sendLocal, boolean sendRemote) {
        PushDispatcher delegate;
        synchronized (this) {
            delegate = dispatchDelegate;
        }
        if (delegate != null) {
            delegate.deliver(msg, sendLocal, sendRemote);
        } else {
            super.deliver(msg, sendLocal, sendRemote);
        }
    }

    @Override
    public void stop() {
        UpstreamListener delegate;
        synchronized (this) {
            delegate = sendDelegate;
        }
        if (delegate != null) {
            delegate.stop();
        } else {
            super.stop();
        }
    }

    @Override
    public void sendMessage(@NonNull PushMsg msg) {
        UpstreamListener delegate;
        synchronized (this) {
            delegate = sendDelegate;
        }
        if (delegate != null) {
            delegate.sendMessage(msg);
        } else {
            super.sendMessage(msg);
        }
    }

    @Override
    public void onAck(@NonNull PushAckImpl pushAck2) {
        synchronized (this) {
            UpstreamListener delegate;
            synchronized (this) {
                delegate = sendDelegate;
            }
            if (delegate != null) {
                delegate.onAck(pushAck2);
            } else {
                super.onAck(pushAck2);
            }
        }
    }
}
