/*
 * Data holder for a push notification built from JSON by parse. parse needs every key to be
 * present, and getSeqId reads a seqid value from the JSON string kept in reserved.
 */
package app.push;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushPayload {

    public int pushId;

    public String title;

    public String msg;

    public String sound;

    public String extra;

    public String reserved;

    public int pushType;

    @Override
    public String toString() {
        return "PushPayload{pushId=" + this.pushId + ", title='" + this.title + '\'' + ", msg='" + this.msg + '\'' + ", sound='" + this.sound + '\'' + ", extra='" + this.extra + '\'' + ", reserved='" + this.reserved + '\'' + ", pushType=" + this.pushType + '}';
    }

    public static PushPayload parse(String cvJson) {

        // Null or empty input gives null without logging.
        if (TextUtils.isEmpty(cvJson)) {
            return null;
        }

        PushPayload cvPayload = new PushPayload();
        try {
            JSONObject cvPlJson = new JSONObject(cvJson);
            // getInt and getString throw on a missing key, so one absent field makes the whole
            // parse log the input and return null.
            cvPayload.pushId = cvPlJson.getInt("key_push_id");
            cvPayload.title = cvPlJson.getString("key_title");
            cvPayload.msg = cvPlJson.getString("key_msg");
            cvPayload.sound = cvPlJson.getString("key_sound");
            cvPayload.extra = cvPlJson.getString("key_extra");
            cvPayload.reserved = cvPlJson.getString("key_reserved");
            cvPayload.pushType = cvPlJson.getInt("key_push_type");
            return cvPayload;

        } catch (Exception e) {
            PushSdk2.logError(PushSdk2.TAG, "Exception:" + e + "\njson:" + cvJson);
            return null;
        }
    }

    public long getSeqId() {
        // A null or empty reserved gives 0.
        if (TextUtils.isEmpty(reserved)) {
            return 0;
        }
        long cvSeqId = 0;
        try {
            JSONObject jSONObject = new JSONObject(this.reserved);
            // optString yields "" for a missing seqid, and Long.valueOf("") throws a
            // NumberFormatException that is caught below, leaving 0; a reserved of {"seqid":"42"}
            // returns 42.
            cvSeqId = Long.valueOf(jSONObject.optString("seqid"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e2) {
            e2.printStackTrace();
        }
        return cvSeqId;
    }
}
