/*
 * Decodes a group-info change signal (type byte 20) whose content is plain JSON with no prefix,
 * holding the operator uid, opType and a "reserved" string. For opType UPDATE_GROUP_INFO, reserved
 * is itself parsed as JSON. Each of name, image, silent and notice that is present sets its field
 * and appends its key to the updated-attribute list. copyFrom runs this parsing after a successful
 * inherited copy. Parse failures are logged and leave whatever fields were already set.
 */
package sg.bigo.sdk.message.datatype;

import android.text.TextUtils;
import android.util.Log;

import app.log.LogFacadeLite;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupInfoChangeMessage extends GroupSignalMessage {
    public static final String TAG = "GroupInfoChangeMessage";
    public static final int CREATE_GROUP_TYPE = 0;
    public static final int DISSOLVE_GROUP_TYPE = 1;
    public static final int UPDATE_GROUP_INFO = 2;
    public static final String KEY_UID = "uid";
    public static final String KEY_OPTYPE = "opType";
    public static final String KEY_RESERVED = "reserved";
    public static final int SILENCE_MUTE_ALL = 1;
    public static final int SILENCE_UNMUTE = 0;
    private long mOpUid;
    private int mOpType;
    private String mReserved;
    private String mNotice;
    private String mGroupName;
    private String mGroupImg;
    private int mSilence;
    /**
     * Records, in parse order, which group attributes the update carried. The getter returns this
     * same list.
     */
    private List<String> mUpdateAttrList = new ArrayList<>();

    public GroupInfoChangeMessage() {
        super((byte) 20);
    }

    public void parseContentText() {
        if (TextUtils.isEmpty(this.content)) {
            LogFacadeLite.error("imsdk-message", "GroupInfoChangeMessage parseContentText: empty text");
        } else {
            try {
                // Content is parsed directly as JSON. A missing uid or opType reads as 0, and a
                // missing reserved reads as "".
                JSONObject updateInfoJsonObj = new JSONObject(this.content);
                this.mOpUid = updateInfoJsonObj.optLong("uid");
                this.mOpType = updateInfoJsonObj.optInt("opType");
                this.mReserved = updateInfoJsonObj.optString("reserved");
                this.parseReserved();
            } catch (Exception e) {
                Log.e("GroupInfoChangeMessage", e.getMessage());
            }

        }
    }

    private void parseReserved() {
        if (!TextUtils.isEmpty(this.mReserved)) {
            // Only UPDATE_GROUP_INFO reads attributes from reserved. Other types leave the group
            // fields untouched.
            if (this.mOpType == UPDATE_GROUP_INFO) {
                // Example: reserved {"name":"","silent":1} sets mGroupName to "" and mSilence to
                // 1, giving the list ["name","silent"]. Presence, not value, decides what is
                // recorded.
                try {
                    JSONObject reservedJsonObj = new JSONObject(this.mReserved);
                    if (reservedJsonObj.has("name")) {
                        this.mGroupName = reservedJsonObj.optString("name");
                        this.mUpdateAttrList.add("name");
                    }

                    if (reservedJsonObj.has("image")) {
                        // getString would throw on a missing key, but the has() check before it
                        // guarantees the key exists.
                        this.mGroupImg = reservedJsonObj.getString("image");
                        this.mUpdateAttrList.add("image");
                    }

                    if (reservedJsonObj.has("silent")) {
                        this.mSilence = reservedJsonObj.optInt("silent");
                        this.mUpdateAttrList.add("silent");
                    }

                    if (reservedJsonObj.has("notice")) {
                        this.mNotice = reservedJsonObj.optString("notice");
                        this.mUpdateAttrList.add("notice");
                    }
                } catch (Exception e) {
                    Log.e("GroupInfoChangeMessage", e.getMessage());
                }

            }
        }
    }

    public long getOpUid() {
        return this.mOpUid;
    }

    public int getOpType() {
        return this.mOpType;
    }

    /**
     * Returns the same value as getSilence: SILENCE_MUTE_ALL (1) or SILENCE_UNMUTE (0), or 0 when
     * not given.
     */
    public int isSilence() {
        return this.mSilence;
    }

    public List<String> getUpdatedAttr() {
        return this.mUpdateAttrList;
    }

    @Override
    public boolean copyFrom(BigoMessage message) {
        boolean result = super.copyFrom(message);
        if (result) {
            this.parseContentText();
        }

        return result;
    }

    public int getSilence() {
        return this.mSilence;
    }

    public String getNotice() {
        return this.mNotice;
    }

    public String getGroupName() {
        return this.mGroupName;
    }

    public String getGroupImg() {
        return this.mGroupImg;
    }
}
