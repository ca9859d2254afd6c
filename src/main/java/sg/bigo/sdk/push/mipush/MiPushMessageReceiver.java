/*
 * Receives Mi push SDK callbacks and passes them into PushSdk2. A register command result hands
 * its registration id to the token dispatcher with type 2. Each received message is copied into a
 * Bundle and parsed into a BaseMessage for the upstream message dispatcher. Both paths cast the
 * callbacks PushSdk2 holds to TokenDispatcher or MessageDispatcher, so those must be set before
 * the SDK delivers anything.
 */
package sg.bigo.sdk.push.mipush;

import android.content.Context;
import android.os.Bundle;

import app.push.downstream.BaseMessage;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.push.MessageDispatcher;
import app.push.PushSdk2;
import app.push.TokenDispatcher;

public class MiPushMessageReceiver extends PushMessageReceiver {
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        PushSdk2.logInfo("bigo-push", "MiPushMessageReceiver#onCommandResult command=" + command);
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // Only a register result with exactly one argument is taken as a token; other commands and
        // argument counts are just logged.
        if (arguments != null && "register".equals(command) && arguments.size() == 1) {
            String regId = arguments.get(0);
            PushSdk2.logInfo("bigo-push", "MiPushMessageReceiver#onCommandResult regId=" + regId);
            ((TokenDispatcher) PushSdk2.getDownstreamCallbacks()).dispatchToken(regId, 2);
        }
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage miPushMessage) {
        PushSdk2.logInfo("bigo-push", "MiPushMessageReceiver#onReceiveMessage miPushMessage=" + miPushMessage);
        String topic = miPushMessage.getTopic();
        String content = miPushMessage.getContent();
        Map<String, String> extra = miPushMessage.getExtra();
        // Extras are copied first, so an extra named topic or content is overwritten by the
        // message's own fields put below.
        Bundle extras = new Bundle();
        if (extra.entrySet() != null) {
            Iterator<Map.Entry<String, String>> iterator = extra.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                extras.putString(entry.getKey(), extra.get(entry.getKey()));
            }
        }

        extras.putString("topic", topic);
        extras.putString("content", content);
        extras.putBoolean("extra_push_notified", miPushMessage.isNotified());
        // Sets the app context only when none is set yet, so code reached from here has one
        // without replacing an existing context.
        if (PushSdk2.getAppContext() == null) {
            PushSdk2.setAppContext(context.getApplicationContext());
        }

        this.onReceiveMessage(content, extras);
    }

    private void onReceiveMessage(String content, Bundle extras) {
        PushSdk2.logDebug("bigo-push", "PushMiChannel#onReceiveMessage mi, content=" + content + ", extras=" + extras);
        // Content that parseV1 cannot use comes back null and is reported as error 103 instead of
        // being dispatched.
        BaseMessage msg = BaseMessage.parseV1(2, content, extras);
        if (msg != null) {
            ((MessageDispatcher) PushSdk2.getUpstreamCallbacks()).onRemoteMessage(msg);
        } else {
            PushSdk2.reportError(103, "Mi message content is invalid, bundle=" + extras);
        }

    }
}
