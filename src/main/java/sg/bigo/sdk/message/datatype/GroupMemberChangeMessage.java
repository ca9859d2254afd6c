/*
 * Decodes a group-member change signal (type byte 21) whose content is plain JSON holding the
 * operator uid, opType, subType and a "reserved" string. The reserved string is parsed as JSON,
 * and each element of its "targetUid" array is appended as a long to the target list. copyFrom
 * runs this parsing after a successful inherited copy. Any parse failure is logged, and fields
 * already read are kept.
 */
package sg.bigo.sdk.message.datatype;

import android.text.TextUtils;
import android.util.Log;

import app.log.LogFacadeLite;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberChangeMessage extends GroupSignalMessage {
    public static final String TAG = "MembersChangeMessge";
    public static final int TYPE_INVITE = 0;
    public static final int TYPE_KICK_OUT = 1;
    public static final int TYPE_JOIN_IN = 2;
    public static final int TYPE_QUIT = 3;
    public static final int TYPE_BLOCK = 4;
    public static final int TYPE_ADD_ADMIN = 5;
    public static final int TYPE_DEL_ADMIN = 6;
    public static final int TYPE_FAMILY_JOIN_IN = 7;
    public static final int TYPE_FAMILY_INVITE = 8;
    public static final int SUB_TYPE_NONE = 0;
    public static final int SUB_TYPE_KICK_NORMAL = 1;
    public static final int SUB_TYPE_KICK_JUVENILE = 2;
    public static final String KEY_UID = "uid";
    public static final String KEY_OPTYPE = "opType";
    public static final String KEY_SUBTYPE = "subType";
    public static final String KEY_RESERVED = "reserved";
    public static final String KEY_TARGET_UID = "targetUid";
    private long mUid;
    private int mOpType;
    private int mSubType;
    private String mReserved;
    /**
     * Filled only by parseTargetUid. The getter returns this same list.
     */
    private List<Long> mTargetUidList = new ArrayList<>();

    public GroupMemberChangeMessage() {
        super((byte) 21);
    }

    public void parseContentText() {
        if (TextUtils.isEmpty(this.content)) {
            LogFacadeLite.error("imsdk-message", "GroupMemberChangeMessage parseContentText: empty text");
        } else {
            try {
                // Fields are assigned in order before the target list is parsed, so a failure
                // there still leaves uid, opType and subType set.
                JSONObject membersUpdateObj = new JSONObject(this.content);
                this.mUid = membersUpdateObj.optLong("uid");
                this.mOpType = membersUpdateObj.optInt("opType");
                this.mSubType = membersUpdateObj.optInt("subType");
                this.mReserved = membersUpdateObj.optString("reserved");
                this.parseTargetUid();
            } catch (Exception e) {
                Log.e("MembersChangeMessge", e.getMessage());
            }

        }
    }

    private void parseTargetUid() throws JSONException {
        // A missing reserved arrives as "", which makes this constructor throw JSONException. That
        // exception is caught in parseContentText, and the target list stays empty.
        JSONObject reservedJsonObj = new JSONObject(this.mReserved);
        // optJSONArray returns null when the key is absent or is not an array, and in that case
        // nothing is added.
        JSONArray jsonArray = reservedJsonObj.optJSONArray("targetUid");
        if (jsonArray != null) {
            for(int index = 0; index < jsonArray.length(); ++index) {
                // getLong throws on an element it cannot convert. Elements added before it stay in
                // the list.
                this.mTargetUidList.add(jsonArray.getLong(index));
            }

        }
    }

    public long getOpUid() {
        return this.mUid;
    }

    public int getOpType() {
        return this.mOpType;
    }

    public int getSubType() {
        return this.mSubType;
    }

    public List<Long> getTargetUidList() {
        return this.mTargetUidList;
    }

    @Override
    public boolean copyFrom(BigoMessage message) {
        boolean result = super.copyFrom(message);
        if (result) {
            this.parseContentText();
        }

        return result;
    }
}
