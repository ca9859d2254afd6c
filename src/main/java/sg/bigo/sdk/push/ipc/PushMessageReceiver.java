/*
 * Turns push broadcast intents into messages for the process-wide IpcPushDispatcher. The data
 * action becomes a single DownstreamMessage or a MessageCollection, depending on
 * "extra_msg_is_collection". The empty-data action becomes a FinishMessage. Both are delivered
 * with local true and remote false, so this call does not forward them across processes.
 */
package sg.bigo.sdk.push.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.push.downstream.DownstreamMessage;
import app.push.downstream.FinishMessage;
import app.push.downstream.MessageCollection;
import app.push.downstream.PushMessageBase;

import app.push.PushSdk2;

public class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushSdk2.logInfo("nimbus-push", "receive push message broadcast intent=" + intent);
        // A broadcast can arrive before the SDK has a context, so the receiver's application
        // context is stored if none is set.
        if (PushSdk2.getAppContext() == null) {
            PushSdk2.setAppContext(context.getApplicationContext());
        }
        String action = intent.getAction();
        if ("sg.bigo.sdk.push.PushUtil.ACTION_PUSH_SDK_DATA".equals(action)) {
            dispatchPushIntent(intent);
        } else if ("sg.bigo.sdk.push.PushUtil.ACTION_PUSH_SDK_EMPTY_DATA".equals(action)) {
            dispatchFinishIntent(intent);
        } else {
            // ignore
            PushSdk2.logError("nimbus-push", "unsupported broadcast action=" + action);
        }
    }

    /**
     * receive message
     */
    public static void dispatchPushIntent(Intent intent) {
        PushMessageBase pushMessage = null;
        // Missing extras fall back to cmd -1, type 0 and the current time as ts.
        int cmd = intent.getIntExtra("extra_push_cmd", -1);
        int type = intent.getIntExtra("extra_push_type", 0);
        boolean isCollection = intent.getBooleanExtra("extra_msg_is_collection", false);
        Bundle extras = intent.getBundleExtra("extra_msg_extras");
        long ts = intent.getLongExtra("extra_msg_ts", System.currentTimeMillis());
        if (!isCollection) {
            // A missing sequence id becomes 0; the payload and extras may be null.
            long msgId = intent.getLongExtra("extra_msg_seq_id", 0L);
            String payload = intent.getStringExtra("extra_payload");
            pushMessage =
                    DownstreamMessage.createCopy(ts, type, 0, cmd, msgId, payload, extras, null, null, null);
        } else {
            // For collections the page defaults to 0, the arrays are null when their extras are
            // absent, and the command passed on is fixed at -1.
            int page = intent.getIntExtra("extra_page", 0);
            long[] msgIds = intent.getLongArrayExtra("extra_msg_seq_id_array");
            String[] payloads = intent.getStringArrayExtra("extra_payload_array");
            pushMessage = MessageCollection.create(ts, type, 0, -1, msgIds, payloads, page);
        }
        // The current process type matters only if no dispatcher instance exists yet.
        IpcPushDispatcher dispatcher = IpcPushDispatcher.getInstance(PushSdk2.isUiProcess());
        dispatcher.deliver(pushMessage, true, false);
    }

    public static void dispatchFinishIntent(Intent intent) {
        int type = intent.getIntExtra("extra_push_type", 0);
        // When the extra is absent the message is treated as finished.
        boolean isFinished = intent.getBooleanExtra("extra_is_finished", true);
        PushMessageBase pushMessage = FinishMessage.create(System.currentTimeMillis(), type, isFinished);
        IpcPushDispatcher dispatcher = IpcPushDispatcher.getInstance(PushSdk2.isUiProcess());
        dispatcher.deliver(pushMessage, true, false);
    }
}
