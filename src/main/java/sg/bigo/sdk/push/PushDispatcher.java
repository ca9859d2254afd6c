/*
 * Process-wide singleton that implements PushListener by forwarding each call to the processor of
 * whichever PushServiceBinder was last set. It also owns the IpcPushProxy handed out as the
 * sender. Calls made while no service is set are dropped, not queued.
 */
package sg.bigo.sdk.push;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import app.push.token.TokenService;

import push.PushListener;
import push.PushMessageInfo;

import sg.bigo.sdk.push.ipc.IpcPushProxy;
import sg.bigo.sdk.push.ipc.PushServiceBinder;

import java.util.Set;

public final class PushDispatcher implements PushListener {

    public static final PushDispatcher INSTANCE = new PushDispatcher();

    public static PushDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Guarded by this object's lock in setPushService and currentProtoDelegate; null until a
     * service is set.
     */
    public PushServiceBinder pushService;
    public IpcPushProxy ipcSender = new IpcPushProxy();

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public IpcPushProxy getIpcSender() {
        return ipcSender;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public synchronized void setPushService(PushServiceBinder pushService) {
        this.pushService = pushService;
    }

    @Nullable
    public PushListener asProtoDelegate() {
        return this;
    }

    /**
     * Returns the same IpcPushProxy as getIpcSender, typed as TokenService.
     */
    public TokenService getSender() {
        return ipcSender;
    }

    /**
     * The lock covers only the lookup; the forwarded call runs after it is released, so a service
     * swapped meanwhile may still receive one call on the processor fetched before the swap.
     */
    @Nullable
    public final synchronized PushListener currentProtoDelegate() {
        if (pushService == null) {
            return null;
        }
        return pushService.getPushProcessor();
    }

    @Override
    public void pullOfflineMessage(int pageNo) {
        PushListener protoPushDelegate = currentProtoDelegate();
        if (protoPushDelegate != null) {
            protoPushDelegate.pullOfflineMessage(pageNo);
        }
    }

    @Override
    public void ackPushMessage(Set<PushMessageInfo> pushList) {
        PushListener protoPushDelegate = currentProtoDelegate();
        if (protoPushDelegate != null) {
            protoPushDelegate.ackPushMessage(pushList);
        }
    }

    @Override
    public void ackOnlinePushMessage(PushMessageInfo pushMessageInfo) {
        PushListener protoPushDelegate = currentProtoDelegate();
        if (protoPushDelegate != null) {
            protoPushDelegate.ackOnlinePushMessage(pushMessageInfo);
        }
    }
}
