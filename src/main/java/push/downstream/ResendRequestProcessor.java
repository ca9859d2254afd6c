/*
 * Parses the JSON body of an accepted server resend request into the target push's type, subtype,
 * unsigned message id and fragment index. It then asks the upstream manager to resend that
 * fragment, passing along the carrying message's push type. A disabled upstream, an empty body or
 * unparsable JSON leads only to an error log.
 */
package push.downstream;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util4.UnsignedLongs;
import app.push.downstream.DownstreamMessage;
import app.push.downstream.MessageV2;
import app.push.PushSdk2;
import push2.PushInternalMarker;
import push2.UpstreamManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接受远端消息下行消息
 * 1. 处理服务端的重发分片请求 (type 10001, subType 2)，并转交给上行通道
 */
public class ResendRequestProcessor implements MessageProcessor {

    @Override
    public boolean accepts(@NonNull MessageV2 msg) {
        int type = msg.getType();
        int subType = msg.getSubType();
        // The client's own resend requests use subType 1 in buildResendRequest, so this processor
        // accepts only the server's subType 2 form.
        return type == 10001 && subType == 2;
    }

    @Override
    public void process(@NonNull DownstreamMessage message) {
        if (!PushSdk2.isUpstreamEnabled()) {
            PushSdk2.logError("acme-push", "server request resend pkg error. upstream is not enabled.");
            return;
        }
        final String content = message.getDataStr();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonTemp = new JSONObject(content);
                // These field names match the ones buildResendJson writes; a missing field becomes
                // 0 through optInt.
                final int pushType = jsonTemp.optInt("push_type");
                final int pushSubType = jsonTemp.optInt("push_sub_type");
                // opt keeps the raw JSON value, which UnsignedLongs converts, since the id is
                // written as an unsigned decimal string.
                final long msgIdKey = UnsignedLongs.toUnsignedLong(jsonTemp.opt("push_msg_id"));
                final int fragKey = jsonTemp.optInt("pkg_frag");
                PushInternalMarker upstream = PushSdk2.getInstance().getUpstreamChannel();
                ((UpstreamManager) upstream).onRemoteRequestResend(message.getPushType(), pushType, pushSubType, msgIdKey, fragKey);
            } catch (JSONException e) {
                PushSdk2.logError("acme-push", "server request resend pkg error. msg=" + message);
            }
        } else {
            PushSdk2.logError("acme-push", "server request resend pkg error. msg=" + message);
        }
    }
}
