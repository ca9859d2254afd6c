package broadcast;

import android.content.Context;
import android.content.Intent;

import app.push.PushSdk2;
import app.push.downstream.DownstreamMessage;
import app.push.downstream.FinishMessage;
import app.push.downstream.MessageCollection;

/**
 * Hands push messages to the ui process by an in-app broadcast when the binder to it is gone; the
 * ui process's sg.bigo.sdk.push.ipc.PushMessageReceiver reads them back with the same extras.
 */
public final class BroadcastSender {
    public static final String ACTION_PUSH_DATA = "sg.bigo.sdk.push.PushUtil.ACTION_PUSH_SDK_DATA";
    public static final String ACTION_PUSH_EMPTY_DATA = "sg.bigo.sdk.push.PushUtil.ACTION_PUSH_SDK_EMPTY_DATA";

    private BroadcastSender() {
    }

    public static void sendDownstream(DownstreamMessage msg) {
        Intent intent = new Intent(ACTION_PUSH_DATA);
        intent.putExtra("extra_push_cmd", msg.getSubType());
        intent.putExtra("extra_push_type", msg.getPushType());
        intent.putExtra("extra_msg_is_collection", false);
        intent.putExtra("extra_msg_extras", msg.getExtras());
        intent.putExtra("extra_msg_ts", msg.getMsgId());
        intent.putExtra("extra_msg_seq_id", msg.getMsgId2());
        intent.putExtra("extra_payload", msg.getPayload());
        send(intent);
    }

    public static void sendCollection(MessageCollection msg) {
        Intent intent = new Intent(ACTION_PUSH_DATA);
        intent.putExtra("extra_push_type", msg.getPushType());
        intent.putExtra("extra_msg_is_collection", true);
        intent.putExtra("extra_msg_extras", msg.getExtras());
        intent.putExtra("extra_msg_ts", msg.getMsgId());
        intent.putExtra("extra_page", msg.getPage());
        intent.putExtra("extra_msg_seq_id_array", msg.getSeqIdList());
        intent.putExtra("extra_payload_array", msg.getPayloads());
        send(intent);
    }

    public static void sendFinish(FinishMessage msg) {
        Intent intent = new Intent(ACTION_PUSH_EMPTY_DATA);
        intent.putExtra("extra_push_type", msg.getPushType());
        intent.putExtra("extra_is_finished", msg.isFinish());
        send(intent);
    }

    private static void send(Intent intent) {
        Context context = PushSdk2.getAppContext();
        if (context == null) {
            PushSdk2.logError("bigo-push", "sendBroadcast without app context, intent=" + intent);
            return;
        }
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
