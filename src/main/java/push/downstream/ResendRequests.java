/*
 * Builds the upstream message that asks the server to resend one missing slice. The message is a
 * PushRemoteMsg of type 10001, subType 1, whose data is a JSON object naming the package's type,
 * subtype, id and slice index. If the JSON cannot be built, it logs a plain-text description and
 * returns null, and requestRestSlices skips that index.
 */
package push.downstream;

import org.json.JSONException;
import org.json.JSONObject;

import app.util4.UnsignedLongs;
import app.push.PushSdk2;
import push2.PushMsg;
import push2.PushRemoteMsg;

/**
 * 构造请求重传消息
 */
public class ResendRequests {

    public static PushMsg buildResendRequest(int type, int subType, long msgId, int index) {
        try {
            // The request gets the current time in ms as its own message id, separate from the
            // package id it names.
            PushMsg msg = new PushRemoteMsg.DataBuilder()
                .setType(10001)
                .setSubType(1)
                .setMsgId(System.currentTimeMillis())
                .setData(buildResendJson(type, subType, msgId, index))
                .setExtraData(null)
                .setEncodeType(0)
                .build();
            PushSdk2.logDebug("acme-push", "newResendRequest request resend. idx=" + index + ", " + msg);
            return msg;
        } catch (JSONException e) {
            PushSdk2.logError("acme-push", "newResendRequest request resend error. " + describeResend(type, subType, msgId, index));
            return null;
        }
    }

    public static String buildResendJson(int type, int subType, long msgId, int index) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("push_type", type);
        data.put("push_sub_type", subType);
        // Written as an unsigned decimal string; both processors read this field back through
        // UnsignedLongs.
        data.put("push_msg_id", UnsignedLongs.toUnsignedString(msgId));
        data.put("pkg_frag", index);
        return data.toString();
    }

    /**
     * Used for the error log when the JSON could not be built.
     */
    public static String describeResend(int type, int subType, long msgId, int index) {
        StringBuilder sb = new StringBuilder("type=");
        sb.append(type);
        sb.append(", subType=");
        sb.append(subType);
        sb.append(", msgId=");
        sb.append(msgId);
        sb.append(", index=");
        sb.append(index);
        return sb.toString();
    }
}
