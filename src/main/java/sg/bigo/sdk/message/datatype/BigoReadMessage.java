/*
 * Holds the send sequence of a message the remote side has read, kept in the inherited content
 * string as the "/{rmread:" prefix followed by a JSON object whose "sendSeq" holds the number as a
 * string. setReadMessageSendSeq updates both the cached field and content. getReadMessageSendSeq
 * returns the cached value when it is nonzero, and otherwise parses content and caches the result.
 */
package sg.bigo.sdk.message.datatype;

import android.text.TextUtils;

import app.log.LogFacadeLite;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * content 的格式为	“/{rmread:{"sendSeq":"xxxxxxx"}”
 * {rmread 表示远程已读消息类型
 */
public class BigoReadMessage extends BigoMessage {
    public static final String TAG = "BigoReadMessage";
    public static final String RM_READ = "/{rmread";
    private static final String JSON_KEY_SEND_SEQ = "sendSeq";
    private static final String CONTENT_PREFIX = "/{rmread:";
    private long mReadMessageSendSeq = 0L;

    public BigoReadMessage() {
        // Type byte 10 is the value getReadMessageSendSeq requires before it will parse content.
        super((byte) 10);
    }

    public void setReadMessageSendSeq(long seq) {
        this.mReadMessageSendSeq = seq;
        JSONObject jsonObject = new JSONObject();

        try {
            // The number is stored as a string: seq 42 gives content /{rmread:{"sendSeq":"42"}. If
            // put fails, content still gets the prefix, followed by an empty object.
            jsonObject.put("sendSeq", String.valueOf(this.mReadMessageSendSeq));
        } catch (JSONException e) {
            LogFacadeLite.error("imsdk-message", "BigoReadMessage, setReadMessageSendSeq: compose json failed, " + e);
        }

        this.content = "/{rmread:" + jsonObject.toString();
    }

    public long getReadMessageSendSeq() {
        // Zero doubles as "not parsed yet", so a real sequence of 0 is parsed again on every call.
        if (this.mReadMessageSendSeq != 0L) {
            return this.mReadMessageSendSeq;
        } else if (this.msgType != 10) {
            LogFacadeLite.error("imsdk-message", "BigoReadMessage, not a read message type:" + (int) this.msgType);
            return this.mReadMessageSendSeq;
        } else if (TextUtils.isEmpty(this.content)) {
            LogFacadeLite.error("imsdk-message", "BigoReadMessage, getReadMessageSendSeq: empty text");
            return this.mReadMessageSendSeq;
        } else {
            String json;
            int index = this.content.indexOf("/{rmread:");
            // Content that does not start with the prefix is parsed whole as JSON.
            if (index == 0) {
                json = this.content.substring("/{rmread:".length());
            } else {
                json = this.content;
            }

            try {
                JSONObject jsonObject = new JSONObject(json);
                json = jsonObject.optString("sendSeq");
                // A missing key makes optString return "", and Long.valueOf("") throws; the
                // generic catch handles it, so 0 is returned.
                this.mReadMessageSendSeq = Long.valueOf(json);
            } catch (JSONException e) {
                LogFacadeLite.errorWithThrowable("imsdk-message", "BigoReadMessage, parse: parse failed: ", e);
            } catch (Exception e) {
                LogFacadeLite.errorWithThrowable("imsdk-message", "BigoReadMessage, parse: parse failed: ", e);
            }

            return this.mReadMessageSendSeq;
        }
    }
}
