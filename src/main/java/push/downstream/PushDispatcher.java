/*
 * Receives downstream push messages and routes them. Each V2 message is first offered to the
 * processors in list order, and the first one that accepts it processes it through
 * DelayedTaskRunner. Any other non-V1 message goes, also through the runner, to the
 * PushPackageManager, which assembles slices into packages. When a package is whole, the manager
 * calls dispatchComplete, which hands the message to the SDK's DelegatingPushRouter.
 */
package push.downstream;

import android.util.Log;

import androidx.annotation.NonNull;

import app.util4.DelayedTaskRunner;
import app.push.downstream.BaseMessage;
import app.push.downstream.DownstreamMessage;
import app.push.downstream.MessageV1;
import app.push.downstream.MessageV2;
import app.push.DelegatingPushRouter;
import app.push.PushSdk2;

import java.util.ArrayList;
import java.util.List;

public class PushDispatcher implements PushPackageManager.PushCallback {

    public List<MessageProcessor> processors = new ArrayList<>(4);
    public PushPackageManager packageManager;

    public PushDispatcher() {
        packageManager = new PushPackageManager(this);

        // The two processors accept different type pairs (10000/0 and 10001/2), so at most one of
        // them matches a given slice.
        processors.add(new AckProcessor());
        processors.add(new ResendRequestProcessor());
    }

    // V1 messages are not handled here; slices accepted by a processor are handled
    // directly, everything else is handed to the package manager.
    public boolean onReceiveMessage(@NonNull final BaseMessage message) {
        // 消息收发日志
        Log.v("acme-push", "onReceiveMessage, msg=" + message);
        // V1 messages return false and are not passed to the package manager from here.
        if (message instanceof MessageV1) {
            return false;
        } else if (message instanceof MessageV2) {
            MessageV2 messageV2 = (MessageV2) message;
            boolean consumed = dispatchSlice(messageV2);
            if (consumed) {
                return true;
            }
        }

        // dispatch non-slice and package message
        DelayedTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                packageManager.receiveRemoteMessage(message);
            }
        });
        // true is returned as soon as the work is queued, before the package manager has seen the
        // message.
        return true;
    }

    public void dispatchComplete(@NonNull DownstreamMessage msg) {
        DelegatingPushRouter router = (DelegatingPushRouter) PushSdk2.getInstance().getDispatcher();
        router.deliver(msg, true, true);
    }

    public final boolean dispatchSlice(@NonNull final MessageV2 msg) {
        for (MessageProcessor p : processors) {
            if (p.accepts(msg)) {
                // handle the message slice through the task runner.
                DelayedTaskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Control slices are converted and processed one by one, without waiting
                        // for other slices of the same package.
                        DownstreamMessage down = DownstreamMessage.fromV2(msg);
                        p.process(down);
                    }
                });
                return true;
            }
        }
        // false makes onReceiveMessage pass the slice on for packaging.
        return false;
    }
}
