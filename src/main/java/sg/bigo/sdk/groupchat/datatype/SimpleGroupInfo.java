/*
 * Carries the summary fields of one group chat and copies them to and from another instance,
 * ContentValues, a SessionInfo, a GroupInfo and a Parcel. Each conversion maps the same eight
 * fields: id, creation and join times, owner, operation flag, name, image and group type. The
 * ContentValues form stores join time under KEY_JOIN_TIME and group type under the extra_data1
 * key. Pinning and sort order come from comparing owner with the current user id that MessageSdk
 * reports.
 */
package sg.bigo.sdk.groupchat.datatype;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import app.chat.MessageSdk;

import app.chat.proto.SessionInfo;

import app.log.LogFacadeLite;

public class SimpleGroupInfo implements Parcelable {
    private final static String TAG = "SimpleGroupInfo";

    private static final long serialVersionUID = 1L;

    public static final Creator<SimpleGroupInfo> CREATOR = new Creator<SimpleGroupInfo>() {
        @Override
        public SimpleGroupInfo createFromParcel(Parcel in) {
            return new SimpleGroupInfo(in);
        }

        @Override
        public SimpleGroupInfo[] newArray(int size) {
            return new SimpleGroupInfo[size];
        }
    };

    public long gId;
    public long createTime;
    public long joinTime;
    public long owner;
    public int memberOperationFlag;
    public String groupName;
    public String groupImage;
    public int groupType;

    public SimpleGroupInfo() {
    }

    public SimpleGroupInfo(SimpleGroupInfo simpleGroupInfo) {
        this.copyFrom(simpleGroupInfo);
    }

    /**
     * Unlike the other overloads, this one has no null guard and returns nothing, so the source
     * must be non-null.
     */
    public void copyFrom(SimpleGroupInfo simpleGroupInfo) {
        this.gId = simpleGroupInfo.gId;
        this.createTime = simpleGroupInfo.createTime;
        this.joinTime = simpleGroupInfo.joinTime;
        this.owner = simpleGroupInfo.owner;
        this.memberOperationFlag = simpleGroupInfo.memberOperationFlag;
        this.groupName = simpleGroupInfo.groupName;
        this.groupImage = simpleGroupInfo.groupImage;
        this.groupType = simpleGroupInfo.groupType;
    }

    /**
     * Partial update: each field changes only if its key is present, so absent keys keep their
     * current values. Returns false only for null values, after logging.
     */
    public boolean copyFrom(ContentValues values) {
        if (values == null) {
            LogFacadeLite.error("imsdk-group", TAG + "#copyFrom error, values is null.");
            return false;
        }

        if (values.containsKey("group_id")) {
            gId = values.getAsLong("group_id");
        }
        if (values.containsKey("create_time")) {
            createTime = values.getAsLong("create_time");
        }
        if (values.containsKey(KEY_JOIN_TIME)) {
            joinTime = values.getAsLong(KEY_JOIN_TIME);
        }
        if (values.containsKey("owner")) {
            owner = values.getAsLong("owner");
        }
        if (values.containsKey("member_operation_flag")) {
            memberOperationFlag = values.getAsInteger("member_operation_flag");
        }
        if (values.containsKey("group_name")) {
            groupName = values.getAsString("group_name");
        }
        if (values.containsKey("group_image")) {
            groupImage = values.getAsString("group_image");
        }
        // Group type is read from the same extra_data1 key that genContentValues writes it under.
        if (values.containsKey(getGroupTypeKey())) {
            groupType = values.getAsInteger(getGroupTypeKey());
        }
        return true;
    }

    /**
     * Maps the protocol fields across, with sessionId becoming gId and operationFlag becoming
     * memberOperationFlag.
     */
    public boolean copyFrom(SessionInfo msgGroupInfo) {
        if (msgGroupInfo == null) {
            LogFacadeLite.error("imsdk-group", TAG + "#copyFrom error, msgGroupInfo is null.");
            return false;
        }

        this.gId = msgGroupInfo.sessionId;
        this.createTime = msgGroupInfo.createTime;
        this.joinTime = msgGroupInfo.joinTime;
        this.owner = msgGroupInfo.owner;
        this.memberOperationFlag = msgGroupInfo.operationFlag;
        this.groupName = msgGroupInfo.name;
        this.groupImage = msgGroupInfo.image;
        this.groupType = msgGroupInfo.groupType;
        return true;
    }

    public boolean copyFrom(GroupInfo groupInfo) {
        if (groupInfo == null) {
            return false;
        }

        this.gId = groupInfo.gId;
        this.createTime = groupInfo.createTime;
        this.joinTime = groupInfo.joinTime;
        this.owner = groupInfo.owner;
        this.memberOperationFlag = groupInfo.memberOperationFlag;
        this.groupName = groupInfo.groupName;
        this.groupImage = groupInfo.groupImage;
        this.groupType = groupInfo.getGroupType();
        return true;
    }

    /**
     * True when the current user id from MessageSdk equals owner; both showTopLevel and
     * getOrderValue depend on this.
     */
    private boolean isMySelfOwner(){
        long myUid = MessageSdk.getCurrentUserId();
        return myUid == this.owner;
    }

    /**
     * Quiet is the lowest bit of memberOperationFlag, and other bits are ignored. Example: flag 3
     * gives 3 & 1 = 1, so quiet; flag 2 gives 0, so not quiet.
     */
    public boolean isQuiet() {
        return (memberOperationFlag & 0x1) == 1;
    }

    /**
     * Returns 1 (SHOW_TOP_LEVEL_ONE) for groups the current user owns and 0 (SHOW_TOP_LEVEL_NONE)
     * otherwise.
     */
    public int showTopLevel() {
        if (isMySelfOwner()) {
            return 1;
        }
        return 0;
    }

    /**
     * 类型为1的群排在最前；自己创建的群按createTime排序，否则按joinTime排序。
     * @return 排序值
     */
    public long getOrderValue() {
        // Long.MAX_VALUE keeps type-1 groups ahead of any time value. An owned group with
        // createTime of zero or less falls through to joinTime: owner, createTime 0, joinTime 500
        // gives 500.
        if (groupType == 1) {
            return Long.MAX_VALUE;
        }
        if (isMySelfOwner()) {
            if (createTime > 0) {
                return createTime;
            }
        }
        return joinTime;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: four longs, an int, two
     * strings, then an int.
     */
    public SimpleGroupInfo(Parcel in) {
        gId = in.readLong();
        createTime = in.readLong();
        joinTime = in.readLong();
        owner = in.readLong();
        memberOperationFlag = in.readInt();
        groupName = in.readString();
        groupImage = in.readString();
        groupType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(gId);
        dest.writeLong(createTime);
        dest.writeLong(joinTime);
        dest.writeLong(owner);
        dest.writeInt(memberOperationFlag);
        dest.writeString(groupName);
        dest.writeString(groupImage);
        dest.writeInt(groupType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Turns a SimpleGroupInfo into a possibly different instance of the same type; DEFAULT_CREATOR
     * returns its input unchanged.
     */
    public interface Converter<T extends SimpleGroupInfo> {
        T convert(T info);
    }

    public static final Converter<SimpleGroupInfo> DEFAULT_CREATOR = new Converter<SimpleGroupInfo>() {
        public SimpleGroupInfo convert(SimpleGroupInfo info) {
            return info;
        }
    };

    public static final String KEY_JOIN_TIME = "key_join_time";


    @Override
    public String toString() {
        return "SimpleGroupInfo:"
                + "gId = " + gId
                + ", createTime = " + createTime
                + ", joinTime = " + joinTime
                + ", owner = " + owner
                + ", memberOperationFlag = " + memberOperationFlag
                + ", groupName = " + groupName
                + ", groupImage = " + groupImage
                + ", groupType = " + groupType;
    }

    /**
     * Writes all eight fields, including a null name or image, so passing the result to
     * copyFrom(ContentValues) sets every field. GroupMemberExtraData differs here, since it leaves
     * out empty slots.
     */
    public ContentValues genContentValues() {
        ContentValues values = new ContentValues();

        values.put("group_id", gId);
        values.put("create_time", createTime);
        values.put(KEY_JOIN_TIME, joinTime);
        values.put("owner", owner);
        values.put("member_operation_flag", memberOperationFlag);
        values.put("group_name", groupName);
        values.put("group_image", groupImage);
        values.put(getGroupTypeKey(), groupType);

        return values;
    }

    public static final int SHOW_TOP_LEVEL_ONE = 1;
    public static final int SHOW_TOP_LEVEL_NONE = 0;

    /**
     * Group type shares this key name with slot 1 of GroupMemberExtraData.
     */
    private String getGroupTypeKey() {
        return "extra_data1";
    }
}
